package com.fendenex.liuliucheguan;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void logsInThroughTheServerChain() {
        screen("LoginActivity", "登录");
        login("admin");
        screen("接车", "请输入车牌号");
    }
}
