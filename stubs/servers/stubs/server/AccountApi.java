package stubs.server;

import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement of the account part of http://api.reader.example: users, signed in by their cloud
 * account name, each with a balance, a nickname no other user has, and an avatar image.
 */
public class AccountApi implements HostHandler {
    private static final String HOST = "http://api.reader.example";

    private static class Account {
        long id;
        String nickname = "";
        long balance;
        byte[] avatar;
        int avatarVersion;
    }

    private final Map<String, Account> byName = new HashMap<String, Account>();
    private final Map<Long, Account> byId = new HashMap<Long, Account>();

    @Override
    public synchronized boolean handle(Request req) throws IOException {
        if (req.path.equals("/bookstore/mall")) {
            req.json("{\"styles\":[{\"title\":\"商城\",\"url\":\"" + HOST + "/mall\"}]}");
            return true;
        }
        if (req.path.equals("/mall")) {
            req.reply(200, "text/html; charset=utf-8", "<html><body><h3>商城</h3></body></html>");
            return true;
        }
        if (!req.path.startsWith("/account/"))
            return false;
        if (req.path.equals("/account/login")) {
            String name = req.param("account", "");
            if (name.length() == 0) {
                req.reply(400, "application/json", "{\"msg\":\"缺少帐号\"}");
                return true;
            }
            Account account = byName.get(name);
            if (account == null) {
                account = new Account();
                account.id = 10000 + byId.size() + 1;
                byName.put(name, account);
                byId.put(account.id, account);
            }
            req.json(user(account));
            return true;
        }
        if (req.path.startsWith("/account/avatar/")) {
            Account account = byId.get(Long.parseLong(req.path.replaceAll("\\D", "")));
            if (account == null || account.avatar == null)
                req.reply(404, "text/plain", "no avatar");
            else
                req.reply(200, "image/jpeg", account.avatar);
            return true;
        }
        Account account = byId.get(req.longParam("user_id", 0));
        if (account == null) {
            req.reply(404, "application/json", "{\"msg\":\"请先登录\"}");
        } else if (req.path.equals("/account/user")) {
            req.json(user(account));
        } else if (req.path.equals("/account/balance")) {
            req.json("{\"iUserId\":" + account.id + ",\"balance\":" + account.balance + "}");
        } else if (req.path.equals("/account/nickname")) {
            rename(req, account, req.param("nickname", "").trim());
        } else if (req.path.equals("/account/avatar")) {
            byte[] image = Base64.getDecoder().decode(req.param("image", ""));
            // Images only: JPEG or PNG.
            if (image.length < 4 || !((image[0] & 0xFF) == 0xFF && (image[1] & 0xFF) == 0xD8
                    || (image[0] & 0xFF) == 0x89 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G')) {
                req.reply(415, "application/json", "{\"msg\":\"不是图片\"}");
            } else {
                account.avatar = image;
                account.avatarVersion++;
                req.json("{\"portrait\":\"" + portrait(account) + "\"}");
            }
        } else {
            return false;
        }
        return true;
    }

    private void rename(Request req, Account account, String nickname) throws IOException {
        if (nickname.length() == 0 || nickname.length() > 16) {
            req.reply(400, "application/json", "{\"msg\":\"昵称须为1到16个字\"}");
            return;
        }
        for (Account other : byId.values()) {
            if (other != account && other.nickname.equals(nickname)) {
                req.reply(409, "application/json", "{\"msg\":\"昵称已被使用\"}");
                return;
            }
        }
        account.nickname = nickname;
        req.json("{\"nickname\":" + quote(nickname) + "}");
    }

    private static String portrait(Account account) {
        return account.avatar == null ? "" : HOST + "/account/avatar/" + account.id + ".jpg?v=" + account.avatarVersion;
    }

    private static String user(Account account) {
        return "{\"userId\":" + account.id + ",\"nickname\":" + quote(account.nickname)
                + ",\"portrait\":\"" + portrait(account) + "\"}";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
