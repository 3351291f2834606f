/*
 * Checks login, the server name setting, the main screen's tabs and the Me tab, including logout
 * and app update, by driving the app through the inherited phone and screen helpers. Some tests
 * start a fresh Phone. Others read the back end's own GetUser answer with the app's session token
 * to compare it with what is shown. The update tests inspect the intents the app starts outside
 * itself, the update service's notification and the APK file on disk. One test builds and signs a
 * foreign APK with the JDK's tools through run.
 */
package com.fendenex.liuliucheguan;

import android.app.Notification;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fendenex.liuliucheguan.Constants.CGContacts;
import com.fendenex.liuliucheguan.Main.CGUserHelper;
import com.fendenex.liuliucheguan.UpdateService.UpdateService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stubs.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, the server name, the main screen's tabs, and the Me tab (summary, log out, app update). */
public class LoginTest extends AppTest {

    @Test
    public void logsInThroughTheServerChainAndRemembersTheAccount() {
        screen("LoginActivity", "登录");
        login("admin");
        screen("接车", "请输入车牌号");
        phone.tap("取消").back().back();
        // Two backs from the main screen close the app, and a new Phone starts it again with the
        // account filled in.
        assertTrue(phone.exited);
        phone = new Phone();
        screen("LoginActivity", "[useraccount_et] \"admin\"");
    }

    @Test
    public void refusesEmptyFieldsAndAWrongPassword() {
        // With only the account typed, a toast refuses the login.
        phone.type("useraccount_et", "admin").tap("登录");
        screen("toast 账号或密码不能为空");
        phone.type("password_et", "654321").tap("登录");
        screen("LoginActivity", "登录失败", "账号或密码错误");
    }

    @Test
    public void logsInFromTheKeyboardOnFirstLaunch() {
        phone.type("useraccount_et", "worker").type("password_et", "123456").ime("password_et");
        screen("CGMainActivity");
    }

    @Test
    public void setsTheServerName() {
        phone.tap("setting_iv");
        screen("InputServerActivity", "[servername] \"66公里\"");
        // delete_chahao empties the field, and an empty name is refused.
        phone.tap("delete_chahao").tap("保存");
        screen("InputServerActivity", "toast 服务器名不能为空");
        phone.type("servername", "77公里").tap("保存");
        // An unknown server name brings up a dialog, and the typed name stays in the field.
        screen("服务器“77公里”不存在，请重新填写服务器名.");
        phone.tap("确定");
        screen("InputServerActivity", "[servername] \"77公里\"");
        phone.type("servername", "66公里二店").tap("保存");
        login("worker");
        // After saving 66公里二店 and logging in, that server's code, shop66b, is stored under code1.
        assertEquals("shop66b", com.fendenex.liuliucheguan.Utils.SharedCacheUtils.getString(phone.app, "code1", ""));
    }

    @Test
    public void switchesTabsAndGatesTheStatement() throws Exception {
        login("worker");
        // The main activity must not consume volume-up.
        assertFalse(phone.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        phone.tap("取消").tap("单据");
        assertMarked("tv_find");
        phone.tap("报表");
        assertMarked("tv_chat");
        // worker may not see the statement, and dismissing the dialog sends the tabs back to home.
        screen("您没有查看报表的权限");
        phone.tap("确定");
        assertMarked("tv_home");
        screen("请输入车牌号");
        phone.tap("我的");
        assertMarked("tv_me");
        phone.back();
        screen("toast 再按一次退出程序");
        // Waiting 2100 ms lets the first back press lapse, so the next press only warns again and
        // the one after it exits.
        Thread.sleep(2100);
        phone.back();
        assertFalse(phone.exited);
        phone.back();
        assertTrue(phone.exited);
    }

    @Test
    public void opensTheStatementWithPermissionA44() {
        login("admin");
        phone.tap("取消").tap("报表");
        assertMarked("tv_chat");
        String s = screen("营业额", "[tv_day] \"今日\"");
        assertFalse(s, s.contains("您没有查看报表的权限"));
    }

    private void assertMarked(String tab) {
        // Each tab label must use R.color.main if it is the marked tab and R.color.text_info
        // otherwise; the tab name is the failure message.
        for (String t : new String[]{"tv_home", "tv_find", "tv_chat", "tv_me"}) {
            int color = ((TextView) phone.find(t)).getCurrentTextColor();
            assertEquals(t, phone.app.getColor(t.equals(tab) ? R.color.main : R.color.text_info), color);
        }
    }

    @Test
    public void meTabShowsTheSummaryAndOpensTheHistory() throws Exception {
        login("worker");
        phone.tap("取消").tap("我的");
        JsonObject user = post("GetUser").getAsJsonObject("data");
        // The expected texts come from the same GetUser answer the app gets: inspection.count
        // followed by 单, and sheet.salemoney with two decimals.
        screen("[username_tv] \"李师傅\"", "[phone_tv] \"13800000002\"", "[shop] \"66公里汽车服务(朝阳店)\"",
                "[overhaul_count_tv] \"" + user.getAsJsonObject("inspection").get("count").getAsInt() + "单\"",
                "[salemoney_tv] \"￥" + String.format("%.2f", user.getAsJsonObject("sheet").get("salemoney").getAsDouble()) + "\"");
        phone.tap("overhauldan_ll");
        screen("OverHaulDanHistoryActivity", "车检单历史");
    }

    /** What the stand-in back end answers the app's session for an API call. */
    private JsonObject post(String name) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.shop66.example/App/" + name).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-Token", CGUserHelper.getInstance().getToken());
        // Sends an empty JSON object; the token ties the call to the app's current session.
        c.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    @Test
    public void logsOut() throws Exception {
        login("worker");
        phone.tap("取消").tap("我的").tap("exit_tv");
        screen("确定退出登录吗？");
        phone.tap("确定");
        screen("LoginActivity", "[useraccount_et] \"worker\"");
        // After logout GetUser must answer with code 1001, and no service may remain bound.
        assertEquals(1001, post("GetUser").get("code").getAsInt());
        assertTrue(shadowOf(phone.app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void updatesFromTheMeTab() {
        login("worker");
        phone.tap("取消").tap("我的").tap("updateapp_ll");
        // The first tap only asks for storage, and the update dialog appears on the next tap.
        screen("permission request android.permission.WRITE_EXTERNAL_STORAGE");
        phone.answer(true);
        assertFalse(screen().contains("新版本"));
        phone.tap("updateapp_ll");
        screen("新版本：1.1", "1.修复已知问题");
        phone.tap("升级");
        screen("toast 正在下载......", "waiting for android.intent.action.VIEW");
        // The last recorded outside start is the install intent, and its data path must be the
        // downloaded APK.
        Intent install = (Intent) phone.outside.get(phone.outside.size() - 1)[0];
        assertEquals(CGContacts.getUpdateAPKUrl(), install.getData().getPath());
        assertTrue(new File(CGContacts.getUpdateAPKUrl()).isFile());
        // Reads the update service's notification through reflection and inflates its content view
        // to check that the progress text reached 100%.
        Notification n = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(UpdateService.class, "mService"), "notification");
        TextView percent = n.contentView.apply(phone.app, new FrameLayout(phone.app)).findViewById(R.id.notificationPercent);
        assertEquals("100%", percent.getText().toString());
    }

    @Test
    public void saysWhenTheVersionIsCurrent() {
        phone.tap("setting_iv").tap("updateapp_tv");
        screen("permission request android.permission.WRITE_EXTERNAL_STORAGE");
        phone.answer(true).type("servername", "66公里二店").tap("保存").tap("setting_iv").tap("updateapp_tv");
        // On the second server the check reports the current version and shows no update dialog.
        String s = screen("toast 已是最新版本");
        assertFalse(s, s.contains("新版本："));
    }

    @Test
    public void leadsToTheSettingsWhenStorageIsRefused() {
        login("worker");
        phone.tap("取消").tap("我的").tap("updateapp_ll").answer(false);
        // Denying storage shows an explanation and then leads to the app's details settings.
        screen("拒绝该权限应用将无法获得更新，请手动开启！");
        phone.tap("确定");
        screen("waiting for android.settings.APPLICATION_DETAILS_SETTINGS");
    }

    @Test
    public void deletesAForeignSignedUpdate() throws Exception {
        File dir = Files.createTempDirectory("foreign").toFile();
        File apk = new File(dir, "foreign.apk");
        // Copies the build's resources.ap_ and signs it with a new RSA key through the JDK's
        // keytool and jarsigner, so its certificate differs from the app's.
        Files.copy(new File("target/resources.ap_").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        String bin = System.getProperty("java.home") + "/bin/";
        run(bin + "keytool", "-genkeypair", "-keystore", dir + "/k.jks", "-storepass", "changeit", "-keypass", "changeit",
                "-alias", "k", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=foreign");
        run(bin + "jarsigner", "-keystore", dir + "/k.jks", "-storepass", "changeit", apk.getPath(), "k");
        // The stub.apk property names the foreign file for this test only, and finally clears it.
        System.setProperty("stub.apk", apk.getPath());
        try {
            login("worker");
            // The update is offered at login and its file is already on disk; tapping 升级 must open
            // no installer and must delete the file.
            screen("免流量更新：1.1");
            assertTrue(new File(CGContacts.getUpdateAPKUrl()).isFile());
            phone.tap("升级");
            assertFalse(screen().contains("android.intent.action.VIEW"));
            assertFalse(new File(CGContacts.getUpdateAPKUrl()).exists());
        } finally {
            System.clearProperty("stub.apk");
        }
    }

    private static void run(String... cmd) throws Exception {
        // Merges and discards the tool's output; a non-zero exit code fails the test.
        assertEquals(0, new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
    }
}
