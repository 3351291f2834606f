// Stand-in back end, the shop's part: the config and update answers, the login, service and API
// hosts of each server in data.json, sessions, bills, inspection sheets, reports and uploaded file
// ids, all kept in memory from the data file on.
package stubs.server;

import com.google.gson.*;

import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Shop {

    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Pattern DATE = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})");

    private final JsonObject d;
    private final Map<String, JsonObject[]> tickets = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** Security token -> {access key id, expiry}. */
    private final Map<String, String[]> sts = new HashMap<>();
    /** File id -> object key in the bucket. */
    private final Map<String, String> files = new HashMap<>();
    private final JsonArray sheets = new JsonArray();
    private final JsonArray inspections = new JsonArray();
    private int seq;

    Shop(JsonObject d) {
        this.d = d;
        for (JsonElement e : d.getAsJsonArray("sheets")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject sheet = obj("date", when(s));
            fillSheet(sheet, find("cars", str(s, "car")), s);
            sheets.add(sheet);
        }
        for (JsonElement e : d.getAsJsonArray("inspectionsheets")) {
            JsonObject s = e.getAsJsonObject();
            addInspection(find("cars", str(s, "car")), find("accounts", str(s, "user")), s.getAsJsonArray("items"), when(s));
        }
    }

    static JsonObject err(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    /** An object from key, value pairs (text, number or JSON). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    private static JsonObject ok(Object data) {
        return obj("code", 0, "msg", "成功", "data", data);
    }

    static JsonObject body(byte[] b) {
        String s = new String(b, StandardCharsets.UTF_8).trim();
        return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
    }

    /** The value of key k (any case) as text, "" when missing or null. */
    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null) {
            for (Map.Entry<String, JsonElement> x : o.entrySet()) {
                if (x.getKey().equalsIgnoreCase(k)) {
                    e = x.getValue();
                }
            }
        }
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    private static double num(JsonObject o, String k) {
        return o.get(k).getAsDouble();
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String count(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** A seed's date, at most now. */
    private static String when(JsonObject seed) {
        String t = LocalDate.now().minusDays(seed.get("daysago").getAsInt()) + " " + str(seed, "time");
        String now = LocalDateTime.now().format(MINUTE);
        return t.compareTo(now) > 0 ? now : t;
    }

    private static LocalDate date(String s) {
        Matcher m = DATE.matcher(s);
        return m.find() ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))) : null;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), key).equalsIgnoreCase(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject find(String list, String id) {
        return find(d.getAsJsonArray(list), list.equals("accounts") ? "account" : "id", id);
    }

    private JsonObject server(String field, String value) {
        return find(d.getAsJsonArray("servers"), field, value);
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    synchronized JsonObject getConfig(JsonObject b) {
        JsonObject s = server("name", str(b, "code"));
        if (s == null) {
            return err(-1, "服务器“" + str(b, "code") + "”不存在，");
        }
        return ok(obj("domain", obj("login", str(s, "loginhost"), "service", str(s, "servicehost")),
                "update", obj("code", str(s.getAsJsonObject("update"), "code"))));
    }

    synchronized JsonObject getUpdate(JsonObject b) {
        if (!str(b, "platform").equalsIgnoreCase("android")) {
            return err(-1, "不支持的平台");
        }
        for (JsonElement e : d.getAsJsonArray("servers")) {
            JsonObject u = e.getAsJsonObject().getAsJsonObject("update");
            if (str(u, "code").equals(str(b, "code"))) {
                return ok(obj("ver", str(u, "ver"), "apk", str(u, "apk"), "desc", str(u, "desc")));
            }
        }
        return err(-1, "未找到更新信息");
    }

    synchronized boolean isApk(String path) {
        for (JsonElement e : d.getAsJsonArray("servers")) {
            if (str(e.getAsJsonObject().getAsJsonObject("update"), "apk").equals(path)) {
                return true;
            }
        }
        return false;
    }

    synchronized boolean isApiHost(String host) {
        return server("apihost", host) != null;
    }

    String regin() {
        return str(d.getAsJsonObject("oss"), "regin");
    }

    String bucket() {
        return str(d.getAsJsonObject("oss"), "bucket");
    }

    /** Null when the request carries a live token issued by GetFileToken, else the OSS error code. */
    synchronized String checkSts(String token, String auth) {
        String[] t = token == null ? null : sts.get(token);
        // Only the access key id after "OSS " is compared and the signature after the colon is
        // never checked, unlike Alibaba Cloud OSS, which rejects a request whose signature does
        // not match the secret.
        if (t == null || auth == null || !auth.startsWith("OSS " + t[0] + ":")) {
            return "InvalidAccessKeyId";
        }
        return Instant.now().isAfter(Instant.parse(t[1])) ? "SecurityTokenExpired" : null;
    }

    synchronized String fileKey(String id) {
        return files.get(id);
    }

    /** OSS posts here once an upload is stored: the file gets an id. */
    synchronized JsonObject uploadCallback(String host, Map<String, String> form) {
        if (!isApiHost(host)) {
            return null;
        }
        String key = form.get("filename");
        if (key == null || !StubServer.objects.containsKey(key)) {
            return err(-1, "文件不存在");
        }
        String id = String.valueOf(9000 + ++seq);
        files.put(id, key);
        return obj("code", 0, "msg", "上传成功", "data", obj("fileid", id));
    }

    /** Null when the host or the method is not this shop's. */
    synchronized JsonObject call(String host, String name, String token, JsonObject b) {
        JsonObject s;
        if (name.equals("Login") && (s = server("loginhost", host)) != null) {
            JsonObject a = find("accounts", str(b, "account"));
            if (a == null || !str(a, "password").equals(str(b, "password"))) {
                return err(-1, "账号或密码错误");
            }
            String ticket = random();
            tickets.put(ticket, new JsonObject[]{a, s});
            return ok(ticket);
        }
        if (name.equals("GetAppDomain") && server("servicehost", host) != null) {
            JsonObject[] t = tickets.remove(str(b, "accessTicket"));
            if (t == null) {
                return err(-1, "访问凭证无效或已使用");
            }
            String tk = random();
            tokens.put(tk, t[0]);
            return ok(obj("domain", str(t[1], "apihost"), "token", tk));
        }
        if (!isApiHost(host)) {
            return null;
        }
        if (name.equals("CreateSession")) {
            JsonObject a = tokens.remove(str(b, "token"));
            if (a == null) {
                return err(-1, "令牌无效或已使用");
            }
            String session = random();
            sessions.put(session, a);
            return ok(session);
        }
        JsonObject user = token == null ? null : sessions.get(token);
        if (user == null) {
            return err(1001, "登录已失效，请重新登录");
        }
        try {
            return api(name, user, token, b);
        } catch (IllegalArgumentException e) {
            return err(-1, e.getMessage());
        }
    }

    private JsonObject api(String name, JsonObject user, String token, JsonObject b) {
        switch (name) {
            case "GetPermissions": {
                JsonArray a = new JsonArray();
                for (JsonElement p : user.getAsJsonArray("permissions")) {
                    a.add(obj("code", p));
                }
                return ok(a);
            }
            case "SearchCar": {
                JsonArray a = new JsonArray();
                for (JsonObject car : search("cars", str(b, "Key"), "platenumber", "name")) {
                    a.add(obj("id", str(car, "id"), "platenumber", str(car, "platenumber"), "personname", str(car, "name"),
                            "isvip", car.has("card") ? "1" : "0", "catPaiCategory", str(car, "category")));
                }
                return ok(a);
            }
            case "GetCarInfo": {
                JsonObject car = car(str(b, "Id"));
                JsonObject data = obj("personinfo", person(car, str(car, "lastkm")));
                if (car.has("card")) {
                    data.add("cardinfo", car.get("card").deepCopy());
                }
                JsonArray h = new JsonArray();
                for (JsonObject s : newest(sheets)) {
                    if (str(s, "carid").equals(str(car, "id"))) {
                        h.add(obj("sheetcode", str(s, "code"), "money", num(s, "total"), "sheetid", str(s, "id")));
                    }
                }
                data.add("history", h);
                return ok(data);
            }
            case "GetSheetInfo":
                return ok(sheetInfo(sheet(str(b, "Id"))));
            case "SearchGoods": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject g : search("goods", str(b, "key"), "name", "code", "brand")) {
                    rows.add(obj("id", str(g, "id"), "name", str(g, "name"), "code", str(g, "code"),
                            "inventory", str(g, "inventory"), "unitprice", num(g, "saleprice")));
                }
                return page(rows, b);
            }
            case "GetGoods": {
                JsonObject g = must(find("goods", str(b, "id")), "商品不存在");
                JsonObject o = g.deepCopy();
                o.remove("id");
                for (String k : new String[]{"platenumber", "carmodel"}) {
                    o.addProperty(k, g.has(k) ? str(g, k) : "通用");
                }
                o.addProperty("costprice", money(num(g, "costprice")));
                o.addProperty("saleprice", money(num(g, "saleprice")));
                return ok(o);
            }
            case "SearchSupplier": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject s : search("suppliers", str(b, "key"), "name", "personname", "busness")) {
                    JsonObject o = s.deepCopy();
                    o.addProperty("diffmoney", money(num(s, "diffmoney")));
                    rows.add(o);
                }
                return page(rows, b);
            }
            case "SearchItem":
                return page(search("items", str(b, "key"), "name", "code"), b);
            case "CreateSheet": {
                JsonObject car = car(str(b, "carid"));
                JsonObject s = obj("date", LocalDateTime.now().format(MINUTE));
                fillSheet(s, car, b);
                sheets.add(s);
                return ok(str(s, "id"));
            }
            case "UpdateSheet": {
                JsonObject s = sheet(str(b, "id"));
                fillSheet(s, car(str(s, "carid")), b);
                return obj("code", 0, "msg", "保存成功", "data", str(s, "id"));
            }
            case "GetSheets": {
                JsonArray a = new JsonArray();
                for (JsonObject s : newest(sheets)) {
                    JsonObject car = car(str(s, "carid"));
                    a.add(obj("id", str(s, "id"), "code", str(s, "code"), "sheetdate", str(s, "date"), "platenumber", str(car, "platenumber"),
                            "personname", str(car, "name"), "telephone", str(car, "telephone"), "totalmoney", num(s, "total")));
                }
                return ok(a);
            }
            case "GetInspectionItems":
                return ok(d.getAsJsonArray("inspection").deepCopy());
            case "GetFileToken": {
                String keyId = "STS." + random().substring(0, 16);
                String expiry = Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString();
                String securityToken = random() + random();
                // Only the key id and expiry are kept, so the access_keysecret sent below is never
                // checked by checkSts, unlike OSS, which signs with that secret.
                sts.put(securityToken, new String[]{keyId, expiry});
                JsonObject a = d.getAsJsonObject("oss").deepCopy();
                a.add("token", obj("access_keyid", keyId, "access_keysecret", random(), "security_token", securityToken, "expiration_time", expiry));
                return ok(obj("aliyun_oss", a));
            }
            case "CreateInspectionSheet": {
                JsonElement items = b.get("items");
                JsonObject s = addInspection(car(str(b, "carId")), user,
                        items == null || items.isJsonNull() ? new JsonArray() : items.getAsJsonArray(), LocalDateTime.now().format(MINUTE));
                return ok(str(s, "id"));
            }
            case "SearchInspectionSheet": {
                LocalDate from = date(str(b, "datestart"));
                LocalDate to = date(str(b, "dateend"));
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject s : newest(inspections)) {
                    LocalDate day = LocalDate.parse(str(s, "date").substring(0, 10));
                    if ((from == null || !day.isBefore(from)) && (to == null || !day.isAfter(to))) {
                        rows.add(obj("id", str(s, "id"), "platenumber", str(car(str(s, "carid")), "platenumber"), "date", str(s, "date")));
                    }
                }
                return page(rows, b);
            }
            case "GetInspectionSheet": {
                JsonObject s = must(find(inspections, "id", str(b, "id")), "检测单不存在");
                JsonObject a = find("accounts", str(s, "account"));
                return ok(obj("carinfo", person(car(str(s, "carid")), null), "items", s.get("items").deepCopy(),
                        "user", obj("name", str(a, "name"), "telephone", str(a, "phone")), "shopname", str(d.getAsJsonObject("shop"), "name")));
            }
            case "GetReport":
                return report(b);
            case "GetUser": {
                double sales = 0;
                for (JsonObject s : newest(sheets)) {
                    sales += num(s, "total");
                }
                return ok(obj("inspection", obj("count", inspections.size()), "sheet", obj("salemoney", Math.round(sales * 100) / 100.0),
                        "shop", obj("name", str(d.getAsJsonObject("shop"), "name")), "user", obj("name", str(user, "name"), "phone", str(user, "phone"))));
            }
            case "DestroySession":
                sessions.remove(token);
                return err(0, "已退出登录");
            default:
                return null;
        }
    }

    private List<JsonObject> search(String list, String key, String... fields) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            boolean hit = key.isEmpty();
            for (String f : fields) {
                hit |= str(o, f).toLowerCase().contains(key.toLowerCase());
            }
            if (hit) {
                rows.add(o);
            }
        }
        return rows;
    }

    private static JsonObject page(List<JsonObject> rows, JsonObject b) {
        int size = b.has("pagesize") ? b.get("pagesize").getAsInt() : 16;
        int index = b.has("pageindex") ? b.get("pageindex").getAsInt() : 1;
        if (size < 1 || index < 1) {
            throw new IllegalArgumentException("分页参数不正确");
        }
        JsonArray list = new JsonArray();
        for (long i = (long) (index - 1) * size; i < Math.min(rows.size(), (long) index * size); i++) {
            list.add(rows.get((int) i));
        }
        return ok(obj("list", list, "total", rows.size()));
    }

    /** Newest first by date, then by id. */
    private static List<JsonObject> newest(JsonArray list) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : list) {
            l.add(0, e.getAsJsonObject());
        }
        l.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
        return l;
    }

    private static JsonObject must(JsonObject o, String missing) {
        if (o == null) {
            throw new IllegalArgumentException(missing);
        }
        return o;
    }

    private JsonObject car(String id) {
        return must(find("cars", id), "车辆不存在");
    }

    private JsonObject sheet(String id) {
        return must(find(sheets, "id", id), "单据不存在");
    }

    private static JsonObject person(JsonObject car, String km) {
        JsonObject o = obj("name", str(car, "name"), "telephone", str(car, "telephone"), "platenumber", str(car, "platenumber"),
                "carmodel", str(car, "carmodel"), "color", str(car, "color"));
        if (km != null) {
            o.addProperty("lastkm", km);
        }
        return o;
    }

    /** Sets a bill's car, mileage, lines and total from a request (or a seed); a new bill gets an id and code. */
    private void fillSheet(JsonObject s, JsonObject car, JsonObject b) {
        JsonArray items = lines(b.get("items"), "items", "unitprice");
        JsonArray goods = lines(b.get("goods"), "goods", "saleprice");
        if (!s.has("id")) {
            s.addProperty("id", String.valueOf(1000 + ++seq));
            s.addProperty("code", "XS" + str(s, "date").substring(0, 10).replace("-", "") + String.format(Locale.ROOT, "%04d", seq));
        }
        String km = str(b, "currentkm").isEmpty() ? str(b, "km") : str(b, "currentkm");
        s.addProperty("carid", str(car, "id"));
        s.addProperty("km", km.isEmpty() ? str(car, "lastkm") : km);
        s.add("items", items);
        s.add("goods", goods);
        s.addProperty("total", Math.round((sum(items) + sum(goods)) * 100) / 100.0);
        if (!str(b, "currentkm").isEmpty() && number(km) > number(str(car, "lastkm"))) {
            car.addProperty("lastkm", km);
        }
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The sent [{id, count}] as stored lines {id, name, unitprice, count}. */
    private JsonArray lines(JsonElement sent, String list, String price) {
        JsonArray a = new JsonArray();
        if (sent == null || sent.isJsonNull()) {
            return a;
        }
        for (JsonElement e : sent.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            JsonObject p = must(find(list, str(o, "id")), (list.equals("goods") ? "商品" : "项目") + "不存在：" + str(o, "id"));
            double n = number(str(o, "count"));
            if (!(n > 0)) {
                throw new IllegalArgumentException(str(p, "name") + "的数量不正确");
            }
            a.add(obj("id", str(p, "id"), "name", str(p, "name"), "unitprice", num(p, price), "count", n));
        }
        return a;
    }

    private static double sum(JsonArray lines) {
        double t = 0;
        for (JsonElement e : lines) {
            t += num(e.getAsJsonObject(), "unitprice") * num(e.getAsJsonObject(), "count");
        }
        return t;
    }

    private JsonObject sheetInfo(JsonObject s) {
        JsonObject data = obj("code", str(s, "code"), "totalmoney", num(s, "total"), "personinfo", person(car(str(s, "carid")), str(s, "km")));
        for (String k : new String[]{"items", "goods"}) {
            JsonArray a = new JsonArray();
            for (JsonElement e : s.getAsJsonArray(k)) {
                JsonObject l = e.getAsJsonObject().deepCopy();
                l.remove("count");
                l.addProperty(k.equals("items") ? "hours" : "count", count(num(e.getAsJsonObject(), "count")));
                a.add(l);
            }
            data.add(k, a);
        }
        return data;
    }

    private JsonObject addInspection(JsonObject car, JsonObject account, JsonArray items, String date) {
        JsonArray parts = new JsonArray();
        for (JsonElement e : items) {
            JsonObject p = e.getAsJsonObject();
            JsonArray subs = new JsonArray();
            if (p.has("sub")) {
                for (JsonElement x : p.getAsJsonArray("sub")) {
                    JsonObject u = x.getAsJsonObject();
                    subs.add(obj("name", str(u, "name"), "state", str(u, "state"), "desc", str(u, "desc"), "image", str(u, "image")));
                }
            }
            parts.add(obj("name", str(p, "name"), "sub", subs));
        }
        JsonObject s = obj("id", String.valueOf(5000 + ++seq), "carid", str(car, "id"), "account", str(account, "account"), "date", date, "items", parts);
        inspections.add(s);
        return s;
    }

    /** Turnover per hour (today), day (week, month, a short search) or month (year, a long search). */
    private JsonObject report(JsonObject b) {
        if (!str(b, "name").equals("营业额")) {
            throw new IllegalArgumentException("不支持的报表：" + str(b, "name"));
        }
        String type = str(b, "type");
        LocalDate today = LocalDate.now();
        LocalDate from;
        LocalDate to;
        switch (type) {
            case "today":
                from = to = today;
                break;
            case "week":
                from = today.with(DayOfWeek.MONDAY);
                to = from.plusDays(6);
                break;
            case "month":
                from = today.withDayOfMonth(1);
                to = today.withDayOfMonth(today.lengthOfMonth());
                break;
            case "year":
                from = today.withDayOfYear(1);
                to = today.withMonth(12).withDayOfMonth(31);
                break;
            case "search":
                from = date(str(b, "startdate"));
                to = date(str(b, "enddate"));
                if (from == null && to == null) {
                    throw new IllegalArgumentException("请选择查询日期");
                }
                from = from == null ? to : from;
                to = to == null ? from : to;
                if (from.isAfter(to)) {
                    LocalDate x = from;
                    from = to;
                    to = x;
                }
                break;
            default:
                throw new IllegalArgumentException("报表类型不正确");
        }
        boolean hours = type.equals("today");
        boolean months = type.equals("year") || ChronoUnit.DAYS.between(from, to) > 31;
        Map<String, Double> buckets = new LinkedHashMap<>();
        if (hours) {
            for (int h = 0; h < 24; h++) {
                buckets.put(h + "时", 0.0);
            }
        } else if (months) {
            for (LocalDate m = from.withDayOfMonth(1); !m.isAfter(to); m = m.plusMonths(1)) {
                buckets.put(monthLabel(m, type), 0.0);
            }
        } else {
            for (LocalDate x = from; !x.isAfter(to); x = x.plusDays(1)) {
                buckets.put(x.toString(), 0.0);
            }
        }
        double labour = 0;
        double parts = 0;
        int n = 0;
        for (JsonObject s : newest(sheets)) {
            LocalDateTime t = LocalDateTime.parse(str(s, "date"), MINUTE);
            LocalDate day = t.toLocalDate();
            if (day.isBefore(from) || day.isAfter(to)) {
                continue;
            }
            String k = hours ? t.getHour() + "时" : months ? monthLabel(day, type) : day.toString();
            buckets.merge(k, num(s, "total"), Double::sum);
            labour += sum(s.getAsJsonArray("items"));
            parts += sum(s.getAsJsonArray("goods"));
            n++;
        }
        JsonArray ext = new JsonArray();
        String[] names = {"工时费", "材料费", "客单价", "合计"};
        double[] values = {labour, parts, n == 0 ? 0 : (labour + parts) / n, labour + parts};
        for (int i = 0; i < names.length; i++) {
            ext.add(obj("name", names[i], "value", money(values[i])));
        }
        JsonArray xAxis = new JsonArray();
        JsonArray sums = new JsonArray();
        for (Map.Entry<String, Double> e : buckets.entrySet()) {
            xAxis.add(e.getKey());
            sums.add(money(e.getValue()));
        }
        JsonArray serials = new JsonArray();
        serials.add(obj("name", "营业额", "data", sums));
        return ok(obj("ext", ext, "date", obj("start", from + " 00:00", "end", to + " 23:59"), "xAxis", xAxis, "serials", serials));
    }

    private static String monthLabel(LocalDate day, String type) {
        return type.equals("year") ? day.getMonthValue() + "月" : day.toString().substring(0, 7);
    }
}
