package com.ixlelor.anjiilp.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** The server's shared state: the seed, the members, their log-in codes and tokens, and an id counter. */
public class State {

    /** A registered user (created at first log-in by mobile, or from the seed's "members"). */
    public static class Member {
        public long memberId;
        public String mobileNum;
        public String userName;
        public int sex;
        public String email;
        public String idNum;
        public String userLevelName = "普通会员";
        public long companyId;
    }

    public final JsonObject seed;
    public final Map<String, Member> members = new ConcurrentHashMap<>();
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    public final Map<String, Member> tokens = new ConcurrentHashMap<>();
    public final SecureRandom random = new SecureRandom();
    private final AtomicInteger ids = new AtomicInteger(1000);

    State(JsonObject seed) {
        this.seed = seed;
        if (seed.has("members")) {
            for (Member m : MockServer.GSON.fromJson(seed.get("members"), Member[].class)) {
                members.put(m.mobileNum, m);
                ids.set(Math.max(ids.get(), (int) m.memberId));
            }
        }
    }

    /** A top-level list of the seed, as objects; [] when the seed has none. */
    public List<JsonObject> seedList(String key) {
        List<JsonObject> list = new ArrayList<>();
        if (seed.has(key)) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** A new id, unique on this server. */
    public int nextId() {
        return ids.incrementAndGet();
    }

    public Member memberByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The member with this mobile, created on first use. */
    public Member member(String mobile) {
        return members.computeIfAbsent(mobile, k -> {
            Member m = new Member();
            m.memberId = nextId();
            m.mobileNum = k;
            return m;
        });
    }

    /** Issues a random token for the member (what the token request does once the code is checked). */
    public String issueToken(Member m) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, m);
        return token;
    }
}
