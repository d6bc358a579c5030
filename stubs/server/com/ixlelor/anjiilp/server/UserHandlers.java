package com.ixlelor.anjiilp.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user area's paths: SMS code and log-in, the member's details, dealer activation, points, coupons and
 * red packets, and the order counts of the user centre.
 * Seed keys: "members" (read by State), "dealerCodes", "points", "coupons".
 */
public class UserHandlers implements MockServer.Area {

    /** A dealer activation code the server holds; once used it belongs to that member. */
    public static class DealerCode {
        public String code;
        public long companyId;
        public long usedBy;
    }

    /** One points record, in the field names the app reads (IntegralBean). */
    public static class PointsRecord {
        /** "0" usable, "1" frozen, "2" expired. */
        public String pointsStatus;
        public String detailShowing;
        public String getTime;
        public int getAmount;
        public String getType;
        public String validTill;
    }

    /** A member's points account: 500520001 normal, 500520002 frozen, 0 not opened. */
    public static class PointsAccount {
        public long accountStatus = 500520001;
        public List<PointsRecord> pointsList = new CopyOnWriteArrayList<>();
    }

    /** A coupon (activityType 1, 2, 4) or red packet (activityType 3) won by the member whose mobile is winKey. */
    public static class Discount {
        public int detailId;
        public String winKey;
        public int activityType;
        /** 1 an amount off, 2 a rate (0.85 = 15% off). */
        public int calSymbol;
        public double calAmount;
        public double calAmountDisplay;
        public String activityInfo;
        public String validityBeginTime;
        public String validityEndTime;
        /** 0 unused, 1 used, 2 expired. */
        public int disStatus;
    }

    public final List<DealerCode> dealerCodes = new CopyOnWriteArrayList<>();
    /** Points accounts by mobile. */
    public final Map<String, PointsAccount> points = new ConcurrentHashMap<>();
    public final List<Discount> discounts = new CopyOnWriteArrayList<>();

    @Override
    public void register(MockServer s) {
        State st = s.state;
        JsonObject seed = st.seed;
        if (seed.has("dealerCodes")) {
            for (DealerCode d : MockServer.GSON.fromJson(seed.get("dealerCodes"), DealerCode[].class)) {
                dealerCodes.add(d);
            }
        }
        if (seed.has("points")) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("points").entrySet()) {
                points.put(e.getKey(), MockServer.GSON.fromJson(e.getValue(), PointsAccount.class));
            }
        }
        if (seed.has("coupons")) {
            for (Discount d : MockServer.GSON.fromJson(seed.get("coupons"), Discount[].class)) {
                discounts.add(d);
            }
        }

        // The stand-in for the SMS gateway: a random 6-digit code per mobile, printed on the server's output.
        s.route("ilprs/common/support/message/code", c -> {
            String mobile = c.param("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                throw new ApiError("手机号码格式不正确");
            }
            String code = String.format("%06d", st.random.nextInt(1000000));
            st.codes.put(mobile, code);
            System.out.println("SMS to " + mobile + ": verification code " + code);
            return null;
        });

        // The token request checks the code sent to that mobile (used once) and issues a random token. Only
        // status 1003 lets the app show the message itself.
        s.route("ilprs/oauth2/token", c -> {
            String mobile = c.param("username");
            String code = c.param("password");
            if (mobile == null || code == null || !code.equals(st.codes.get(mobile))) {
                throw new ApiError(1003, 1003, "验证码错误");
            }
            st.codes.remove(mobile);
            Map<String, Object> token = new java.util.LinkedHashMap<>();
            token.put("access_token", st.issueToken(st.member(mobile)));
            token.put("token_type", "bearer");
            token.put("expires_in", 7200);
            token.put("scope", c.param("scope"));
            return token;
        });

        s.route("ilprs/personal/user/detail", c -> c.member());

        // The mobile number is the account's key and stays as it is; the other fields are stored as sent.
        s.route("ilprs/personal/user/update", c -> {
            State.Member m = c.member();
            String memberId = c.param("memberId");
            if (memberId != null && Long.parseLong(memberId) != m.memberId) {
                throw new ApiError("只能修改本人信息");
            }
            String userName = c.param("userName");
            if (userName == null || userName.trim().isEmpty()) {
                throw new ApiError("姓名不能为空");
            }
            m.userName = userName;
            m.email = c.param("email");
            m.idNum = c.param("idNum");
            m.sex = c.intParam("sex", m.sex);
            return m;
        });

        // A valid, unused activation code makes the member a dealer of the code's company.
        s.route("ilprs/personal/user/dealer/authorized", c -> {
            State.Member m = c.member();
            String code = c.param("code");
            for (DealerCode d : dealerCodes) {
                if (d.code.equalsIgnoreCase(code == null ? "" : code.trim())) {
                    if (d.usedBy != 0 && d.usedBy != m.memberId) {
                        throw new ApiError("激活码已被使用");
                    }
                    d.usedBy = m.memberId;
                    m.companyId = d.companyId;
                    return null;
                }
            }
            throw new ApiError("激活码无效");
        });

        // total = the sum of the usable records ("0": earned positive, spent negative); frozen and expired
        // records do not count. A member with no account seeded gets an open, empty one.
        s.route("ilprs/personal/points/list", c -> {
            State.Member m = c.member();
            PointsAccount account = points.computeIfAbsent(m.mobileNum, k -> new PointsAccount());
            Map<String, Object> out = new java.util.LinkedHashMap<>();
            out.put("total", pointsTotal(m.mobileNum));
            out.put("accountStatus", account.accountStatus);
            out.put("pointsList", account.pointsList);
            return out;
        });

        // The member is named by winKey (the app sends no token here). An unused one past its end date counts
        // as expired.
        s.route("ilprs/appPay/queryDiscount", c -> {
            String winKey = c.param("winKey");
            int activityType = c.intParam("activityType", 0);
            List<Discount> out = new ArrayList<>();
            for (Discount d : discounts(winKey)) {
                if (activityType == 0 || d.activityType == activityType) {
                    out.add(d);
                }
            }
            return out;
        });
    }

    /** The member's usable points: the sum of the records with status "0". */
    public long pointsTotal(String mobile) {
        PointsAccount account = points.get(mobile);
        long total = 0;
        if (account != null) {
            for (PointsRecord r : account.pointsList) {
                if ("0".equals(r.pointsStatus)) {
                    total += r.getAmount;
                }
            }
        }
        return total;
    }

    /** The coupons and red packets won by this mobile, marking the unused ones past their end date expired. */
    public List<Discount> discounts(String mobile) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<Discount> out = new ArrayList<>();
        for (Discount d : discounts) {
            if (d.winKey.equals(mobile)) {
                if (d.disStatus == 0 && d.validityEndTime != null && d.validityEndTime.compareTo(today) < 0) {
                    d.disStatus = 2;
                }
                out.add(d);
            }
        }
        return out;
    }
}
