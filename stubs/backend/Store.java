// Stands in for the state and rules of the app's backend server (users, SMS codes, tokens, channel and VIP
// configuration, orders, exchange codes, uploaded videos); served over HTTP by BackendServer.
package backend;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

/** The backend's in-memory state. Every answer is a JSON object (a Map) built from it. */
class Store {

    /** Thrown when a call that needs a signed-in user carries an unknown token (answered with HTTP 401). */
    static class Unauthorized extends RuntimeException {
    }

    static class User {
        int id;
        String phone;
        String name;
        String avatar;
        /** member until (seconds); null: never a member */
        Long memberUntil;
        int loginNum;
        boolean tourist;
    }

    static class Video {
        int id;
        int userId;
        String title;
        File file;
        long size;
        long duration;
        long createTime;
        /** 3 uploaded, 1 under review, 2 published, -1 rejected */
        int type = 3;
        int release;
    }

    private static final Logger LOG = Logger.getLogger("backend");
    private final SecureRandom random = new SecureRandom();
    private final File fileDir;

    private final Map<String, String[]> smsByMsgId = new HashMap<>();
    private final Map<String, String> lastCodeByPhone = new HashMap<>();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<Integer, Video> videos = new LinkedHashMap<>();
    private final List<Map<String, Object>> orders = new ArrayList<>();
    /** channel code -> {status, login-count limit}; "*" for every other code */
    private final Map<String, int[]> channels = new HashMap<>();
    private int nextUserId = 10001;
    private int nextVideoId = 1;

    // configuration
    private final int openTime = 2;
    private final Object[][] levels = {
            {1, "30", "60", 30}, {2, "68", "128", 90}, {3, "198", "398", 365}};

    Store(File fileDir) {
        this.fileDir = fileDir;
        fileDir.deleteOnExit();
        channels.put("*", new int[]{1, 3});
    }

    // ---- app ----

    synchronized Map<String, Object> openTime() {
        return map("status", 1, "data", map("open_time", openTime));
    }

    synchronized Map<String, Object> channel(String token, String code) {
        if (user(token) == null) {
            return map("status", -1);
        }
        int[] c = channelOf(code);
        return map("status", 1, "data", c == null ? List.of() : List.of(map("status", c[0], "statusNum", c[1])));
    }

    synchronized Map<String, Object> service() {
        return map("status", 1, "data", List.of(map("mobile", "400-800-1234", "email", "support@service.example")));
    }

    // ---- SMS login ----

    synchronized Map<String, Object> sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return map("status", -1, "result", "手机号错误");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        String msgId = hex(8);
        smsByMsgId.put(msgId, new String[]{phone, code});
        lastCodeByPhone.put(phone, code);
        // the SMS gateway is outside: the code goes to the log
        LOG.info("SMS to " + phone + ": code " + code + " (msg_id " + msgId + ")");
        return map("status", 1, "msg_id", msgId);
    }

    synchronized Map<String, Object> login(String phone, String code, String msgId, String channel) {
        String[] sent = msgId == null ? null : smsByMsgId.get(msgId);
        if (sent == null) {
            return map("status", -1, "result", "请重新获取验证码");
        }
        if (!sent[0].equals(phone) || !sent[1].equals(code)) {
            return map("status", -2, "result", "验证码输入错误");
        }
        smsByMsgId.remove(msgId);
        User user = usersByPhone.get(phone);
        if (user == null) {
            user = new User();
            user.id = nextUserId++;
            user.phone = phone;
            user.name = "用户" + phone.substring(7);
            usersByPhone.put(phone, user);
        }
        user.loginNum++;
        String token = hex(16);
        usersByToken.put(token, user);
        int[] c = channelOf(channel);
        return map("status", 1, "token", token,
                "user", map("id", user.id, "name", user.name, "member_time", memberTime(user),
                        "login_num", user.loginNum, "is_tourist", user.tourist ? "1" : "0"),
                "channel", c == null ? List.of() : List.of(map("status", c[0], "status_num", c[1])));
    }

    // ---- user ----

    synchronized Map<String, Object> userDetail(String token) {
        User user = user(token);
        if (user == null) {
            return map("status", -1);
        }
        return map("status", 1, "data", map("id", user.id, "name", user.name, "avatar", user.avatar,
                "member_time", memberTime(user), "login_num", user.loginNum, "is_tourist", user.tourist ? "1" : "0"));
    }

    synchronized Map<String, Object> userEdit(String token, String name, String avatar) {
        User user = user(token);
        if (user == null) {
            return map("status", -1, "result", "请先登录");
        }
        if (name != null) {
            if (name.trim().isEmpty()) {
                return map("status", -1, "result", "请输入名称");
            }
            user.name = name.trim();
        }
        if (avatar != null) {
            user.avatar = avatar;
        }
        return map("status", 1, "result", "修改成功");
    }

    synchronized Map<String, Object> tourist(String token, String isTourist) {
        User user = user(token);
        if (user == null) {
            return map("status", -1, "result", "请先登录");
        }
        user.tourist = "1".equals(isTourist);
        return map("status", 1, "result", "设置成功");
    }

    // ---- VIP and pay ----

    synchronized Map<String, Object> vipList() {
        List<Object> list = new ArrayList<>();
        for (Object[] l : levels) {
            list.add(map("id", l[0], "money", l[1], "originalMoney", l[2], "day_time", l[3]));
        }
        return map("status", 1, "data", list);
    }

    synchronized Map<String, Object> vipSet() {
        return map("status", 1, "data", map("data", map(
                "is_head", 1,
                "visit_id", 1, "visit", map("content", "先去看看"),
                "material_id", 0,
                "is_top", 1, "top", map("content", "开通会员，畅享全部特权"),
                "is_exchange", 1,
                "head_id", 1, "head", map("content", "VIP会员"),
                "remark_id", 1, "remark", map("content", List.of(
                        "1.会员开通后立即生效；", "2.软件为录屏工具，如有问题联系客服；",
                        "3.客服邮箱：support@service.example")))));
    }

    synchronized Map<String, Object> payChannel() {
        return map("status", 1, "channel", List.of(map("pay_wx", "sand", "pay_ali", "sand",
                "is_pay_wx", 1, "is_pay_ali", 1, "discount", "2")));
    }

    synchronized Map<String, Object> payConfig() {
        return map("status", 1, "mer_app_id", "starin-local", "openid", "", "buyer_id", "",
                "wx_app_id", "wx-starin-local", "gh_ori_id", "gh_starin_local", "path_url", "pages/zf/index?",
                "miniProgramType", "0", "accsplit_flag", "NO", "jump_scheme", "starin://pay",
                "activity_no", "", "benefit_amount", "", "signKey", "");
    }

    /** A new order, recorded and left unpaid: nothing here ever marks a member. */
    synchronized Map<String, Object> order(String token, String levelId, String merchantType, String payType) {
        Map<String, Object> order = newOrder(token, levelId, merchantType, payType);
        if ("1".equals(payType)) {
            return map("status", 1, "data", map("appId", "wx-starin-local", "partnerId", "starin-local",
                    "prepayId", order.get("order_no"), "nonceStr", hex(8), "timeStamp", order.get("create_time"),
                    "packageValue", "Sign=WXPay", "sign", hex(16)));
        }
        return map("status", 1, "data", "out_trade_no=" + order.get("order_no") + "&total_amount="
                + order.get("amount") + "&subject=" + order.get("subject"));
    }

    /** An order's state: every order stays unpaid. */
    synchronized Map<String, Object> orderState(String orderNo) {
        for (Map<String, Object> order : orders) {
            if (order.get("order_no").equals(orderNo)) {
                return map("status", 1, "data", map("order_no", orderNo, "amount", order.get("amount"),
                        "subject", order.get("subject"), "paid", order.get("paid")));
            }
        }
        return map("status", -1, "result", "订单不存在");
    }

    /** The cashier's pay item for a new order, recorded and left unpaid. */
    synchronized Map<String, Object> payItem(String token, String levelId, String merchantType, String payType,
                                             String terminalInfo, String ip, String base) {
        Map<String, Object> order = newOrder(token, levelId, merchantType, payType);
        String no = (String) order.get("order_no");
        String time = (String) order.get("create_time");
        String payUrl = base + "/pay/" + no;
        return map("status", 1, "data", map(
                "version", "10", "mer_no", "starin-local", "mer_key", "", "mer_order_no", no,
                "create_time", time, "expire_time", String.valueOf(Long.parseLong(time) + 1800),
                "order_amt", order.get("amount"), "notify_url", payUrl, "return_url", payUrl,
                "create_ip", ip == null ? "" : ip, "goods_name", order.get("subject"), "store_id", "000000",
                "product_code", "02010005", "clear_cycle", "3", "pay_extra", "{}", "sign", hex(16),
                "redirectUrl", payUrl, "code_url", payUrl, "appid_source", "gh_starin_local",
                "body", order.get("subject"), "member_ip", ip == null ? "" : ip, "merchant_id", "starin-local",
                "order_no", no, "seller_email", "support@service.example", "store_name", "starin",
                "store_phone", "400-800-1234", "terminal_info", terminalInfo == null ? "" : terminalInfo,
                "terminal_type", "mobile", "title", order.get("subject"), "total_fee", order.get("amount"),
                "transtime", time));
    }

    synchronized Map<String, Object> exchange(String token, String code) {
        if (user(token) == null) {
            return map("status", -1, "result", "请先登录");
        }
        // codes are checked against the key store, which holds no key: every code is refused
        return map("status", -1, "result", "兑换码无效");
    }

    // ---- videos ----

    synchronized Map<String, Object> upload(String token, String fileName, byte[] bytes) throws IOException {
        User user = user(token);
        if (user == null) {
            return map("status", -1, "result", "请先登录");
        }
        if (fileName == null || bytes == null) {
            return map("status", -1, "result", "上传失败");
        }
        Video video = new Video();
        video.id = nextVideoId++;
        video.userId = user.id;
        String name = new File(fileName).getName();
        video.title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        video.file = new File(fileDir, video.id + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_"));
        Files.write(video.file.toPath(), bytes);
        video.file.deleteOnExit();
        video.size = bytes.length;
        video.duration = mp4Seconds(video.file);
        video.createTime = System.currentTimeMillis() / 1000;
        videos.put(video.id, video);
        return map("status", 1, "result", "上传成功");
    }

    synchronized Map<String, Object> videoList(String token, String type, String release, String base) {
        User user = user(token);
        List<Object> list = new ArrayList<>();
        if (user == null) {
            return map("status", -1, "data", map("list", list));
        }
        for (Video v : videos.values()) {
            if (v.userId != user.id) continue;
            if (type != null && !type.isEmpty() && !type.equals(String.valueOf(v.type))) continue;
            if (release != null && !release.isEmpty() && !release.equals(String.valueOf(v.release))) continue;
            list.add(map("id", v.id, "title", v.title, "long_link", base + "/files/" + v.id + "/" + v.file.getName(),
                    "time", v.duration, "create_time", String.valueOf(v.createTime),
                    "size", String.format(Locale.ROOT, "%.2f", v.size / 1048576.0)));
        }
        return map("status", 1, "data", map("list", list));
    }

    synchronized Map<String, Object> rename(String token, String id, String title) {
        User user = user(token);
        if (user == null) {
            return map("status", -1, "result", "请先登录");
        }
        Video video = id == null || !id.matches("\\d+") ? null : videos.get(Integer.parseInt(id));
        if (video == null || video.userId != user.id) {
            return map("status", -1, "result", "视频不存在");
        }
        if (title == null || title.trim().isEmpty()) {
            return map("status", -1, "result", "请输入名称");
        }
        video.title = title.trim();
        return map("status", 1, "result", "修改成功");
    }

    /** The stored file of a download link, or null. */
    synchronized File file(String id, String name) {
        Video video = id == null || !id.matches("\\d+") ? null : videos.get(Integer.parseInt(id));
        return video != null && video.file.getName().equals(name) ? video.file : null;
    }

    // ---- test-only paths (never reached over HTTP) ----

    synchronized String smsCode(String phone) {
        return lastCodeByPhone.get(phone);
    }

    synchronized void setChannel(String code, int status, int loginLimit) {
        channels.put(code, new int[]{status, loginLimit});
    }

    synchronized void removeChannel(String code) {
        channels.remove(code);
    }

    // ---- helpers ----

    private User user(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    private int[] channelOf(String code) {
        int[] c = code == null ? null : channels.get(code);
        return c != null ? c : channels.get("*");
    }

    private static String memberTime(User user) {
        return user.memberUntil != null && user.memberUntil > System.currentTimeMillis() / 1000
                ? String.valueOf(user.memberUntil) : null;
    }

    private Map<String, Object> newOrder(String token, String levelId, String merchantType, String payType) {
        User user = user(token);
        if (user == null) throw new Unauthorized();
        Object[] level = Arrays.stream(levels).filter(l -> String.valueOf(l[0]).equals(levelId))
                .findFirst().orElse(levels[0]);
        Map<String, Object> order = map("order_no", "SR" + System.currentTimeMillis() + hex(2),
                "user_id", user.id, "level_id", level[0], "amount", level[1],
                "subject", level[3] + "天会员", "merchant_type", merchantType, "pay_type", payType,
                "create_time", String.valueOf(System.currentTimeMillis() / 1000), "paid", false);
        orders.add(order);
        LOG.info("order " + order.get("order_no") + " recorded, unpaid");
        return order;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** Duration in seconds from an mp4's moov/mvhd box; 0 when the file is no mp4. */
    static long mp4Seconds(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long pos = 0, end = in.length();
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                String kind = readKind(in);
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (size < header) return 0;
                if (kind.equals("moov")) {
                    end = pos + size;
                    pos += header;
                    continue;
                }
                if (kind.equals("mvhd")) {
                    int version = in.read();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long scale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return scale == 0 ? 0 : duration / scale;
                }
                pos += size;
            }
        } catch (IOException e) {
            return 0;
        }
        return 0;
    }

    private static String readKind(RandomAccessFile in) throws IOException {
        byte[] b = new byte[4];
        in.readFully(b);
        return new String(b, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
