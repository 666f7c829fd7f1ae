// Stand-in for the app's API server: its state and rules, kept in memory (users, tokens, stocks and prices,
// forecast days and bets, comments, boards, questions, school progress, campaigns), seeded from seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stubserver.ApiServer.ApiError;
import stubserver.ApiServer.Req;

final class World {
    static final DateTimeFormatter DT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter D = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter SIGN_UP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    static final int PER_PAGE = 20;
    static final int WIN = 1, LOSE = 2, DRAW = 3;
    static final int SCORE_PER_LEVEL = 50;

    static final class User {
        long id;
        String name, email, password, facebookId, facebookToken, twitterId, twitterToken, twitterSecret, twitterScreenName;
        String aboutMe = "", city = "", investment = "", sex = "", birthday = "", age = "";
        String thumbnailUrl, thumbnailType = "1", resetToken;
        int receiveEmail = 1, pushOff, loginCount;
        Boolean visitedNomura;
        LocalDateTime createdAt = LocalDateTime.now();
        final Set<Long> following = new LinkedHashSet<>(), blocked = new LinkedHashSet<>();
        final Set<Long> holds = new LinkedHashSet<>(), wants = new LinkedHashSet<>();
        final Map<Long, LocalDate> grades = new LinkedHashMap<>();
        final Map<Long, LocalDateTime> gradesConfirmed = new HashMap<>();
        final Set<String> sectionsChecked = new HashSet<>(), sectionsPerfect = new HashSet<>();
    }

    static final class Day {
        long stockId;
        LocalDate date;
        int status = 1;
        boolean closed;
        LocalDateTime closedAt;
    }

    static final class Bet {
        long userId, stockId;
        LocalDate date;
        int buysell, result, changes, addScore, level;
        boolean confirmed, levelUp;
        final List<Long> newGrades = new ArrayList<>();
    }

    static final class Comment {
        long id, userId, stockId, threadId, parentId;
        LocalDate date;
        String text;
        int bet;
        LocalDateTime at = LocalDateTime.now();
        final Set<Long> goods = new LinkedHashSet<>();
    }

    static final class Thread {
        long id, userId;
        String title, imageType, imageUrl, boardType, link;
        boolean pinned;
        LocalDateTime at = LocalDateTime.now();
        final Set<Long> bookmarks = new LinkedHashSet<>();
    }

    static final class Question {
        long id, stockId, userId;
        String text;
        LocalDateTime at = LocalDateTime.now();
    }

    static final class Answer {
        long id, questionId, userId;
        String text;
        LocalDateTime at = LocalDateTime.now();
        final Set<Long> nices = new LinkedHashSet<>();
    }

    static final class Winner {
        long id, userId;
        JsonObject campaign;
        boolean read;
        LocalDate date;
    }

    final String baseUrl;
    final JsonObject seed;
    final Random random = new Random(42);
    final LocalDate started = LocalDate.now();
    long nextId = 1000;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<Long, JsonObject> stocks = new LinkedHashMap<>();
    final Map<String, TreeMap<LocalDate, Double>> prices = new HashMap<>();
    final List<Day> days = new ArrayList<>();
    final List<Bet> bets = new ArrayList<>();
    final Map<Long, Comment> comments = new LinkedHashMap<>();
    final Map<Long, Thread> threads = new LinkedHashMap<>();
    final Map<Long, Question> questions = new LinkedHashMap<>();
    final Map<Long, Answer> answers = new LinkedHashMap<>();
    final List<Winner> winners = new ArrayList<>();
    final List<Map<String, Object>> reports = new ArrayList<>();
    final Map<String, String> signupVariants = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();

    World(String baseUrl) {
        this.baseUrl = baseUrl;
        try (Reader in = new InputStreamReader(World.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, JsonObject.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read stubserver/seed.json from the class path", e);
        }
        LocalDate today = started;
        for (JsonElement e : seed.getAsJsonArray("stocks")) {
            JsonObject s = e.getAsJsonObject();
            stocks.put(s.get("stock_id").getAsLong(), s);
            prices.put(s.get("stock_id").getAsString(), series(s.getAsJsonArray("prices"), today));
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("indices").entrySet()) {
            prices.put(e.getKey(), series(e.getValue().getAsJsonArray(), today));
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("user_id").getAsLong();
            u.name = str(o, "name");
            u.email = str(o, "email");
            u.password = str(o, "password");
            u.aboutMe = str(o, "about_me");
            u.createdAt = today.minusDays(30).atTime(9, 0);
            o.getAsJsonArray("holds").forEach(x -> u.holds.add(x.getAsLong()));
            o.getAsJsonArray("wants").forEach(x -> u.wants.add(x.getAsLong()));
            setThumbnail(u, "1");
            users.put(u.id, u);
        }
        for (JsonElement e : seed.getAsJsonArray("threads")) {
            JsonObject o = e.getAsJsonObject();
            Thread t = new Thread();
            t.id = ++nextId;
            t.userId = o.get("user_id").getAsLong();
            t.title = str(o, "title");
            t.imageType = str(o, "thread_image_type");
            t.boardType = str(o, "board_type");
            t.link = str(o, "link");
            t.pinned = o.get("is_pinned_nomura").getAsBoolean();
            t.at = today.minusDays(3).atTime(12, 0);
            threads.put(t.id, t);
            int minute = 0;
            for (JsonElement ce : o.getAsJsonArray("comments")) {
                Comment c = newComment(ce.getAsJsonObject().get("user_id").getAsLong(), str(ce.getAsJsonObject(), "text"));
                c.threadId = t.id;
                c.at = t.at.plusMinutes(++minute * 10);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            JsonObject o = e.getAsJsonObject();
            Question q = new Question();
            q.id = ++nextId;
            q.stockId = o.get("stock_id").getAsLong();
            q.userId = o.get("user_id").getAsLong();
            q.text = str(o, "text");
            q.at = today.minusDays(2).atTime(10, 0);
            questions.put(q.id, q);
            for (JsonElement ae : o.getAsJsonArray("answers")) {
                Answer a = new Answer();
                a.id = ++nextId;
                a.questionId = q.id;
                a.userId = ae.getAsJsonObject().get("user_id").getAsLong();
                a.text = str(ae.getAsJsonObject(), "text");
                a.at = q.at.plusHours(1);
                answers.put(a.id, a);
            }
        }
        Day first = new Day();
        first.stockId = stocks.keySet().iterator().next();
        // Bets are taken until 09:00 of the forecast day (the app counts down to it), so after 09:00 it is tomorrow.
        first.date = LocalDateTime.now().getHour() < 9 ? today : today.plusDays(1);
        days.add(first);
    }

    private static TreeMap<LocalDate, Double> series(JsonArray closes, LocalDate today) {
        TreeMap<LocalDate, Double> map = new TreeMap<>();
        for (int i = 0; i < closes.size(); i++) {
            map.put(today.minusDays(closes.size() - i), closes.get(i).getAsDouble());
        }
        return map;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    static String now() {
        return LocalDateTime.now().format(DT);
    }

    static Map<String, Object> attr(int page, int total) {
        int last = Math.max(1, (total + PER_PAGE - 1) / PER_PAGE);
        return m("page", page, "last_page", last, "total", total);
    }

    static Map<String, Object> whole(int total) {
        return m("page", 1, "last_page", 1, "total", total);
    }

    static <T> List<Object> slice(List<T> list, int page, Function<T, Object> f) {
        return list.stream().skip((long) (page - 1) * PER_PAGE).limit(PER_PAGE).map(f).collect(Collectors.toList());
    }

    static <T> Map<String, Object> paged(List<T> list, int page, Function<T, Object> f) {
        return m("items", slice(list, page, f), "attr", attr(page, list.size()));
    }

    static ApiError notFound() {
        return new ApiError(404, "見つかりません");
    }

    static String need(Req r, String field) {
        String v = r.form.get(field);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiError(422, field + "を入力してください");
        }
        return v.trim();
    }

    User userByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    User user(long id) {
        User u = users.get(id);
        if (u == null) {
            throw notFound();
        }
        return u;
    }

    User userFor(Req r) {
        return "me".equals(r.path.get("user_id")) ? r.user : user(r.pathLong("user_id"));
    }

    // ---------------------------------------------------------------- routes

    void routes(ApiServer s) {
        s.open("POST", "/signin.json", this::signin);
        s.on("DELETE", "/signout.json", r -> {
            tokens.remove(r.token);
            return m();
        });
        s.open("POST", "/users.json", this::signup);
        s.on("PUT", "/users/facebook.json", r -> linkSocial(r, "facebook"));
        s.on("PUT", "/users/twitter.json", r -> linkSocial(r, "twitter"));
        s.on("PUT", "/users.json", this::updateUser);
        s.on("PUT", "/password.json", this::changePassword);
        s.open("POST", "/access_devices/register.json", this::randomSignup);
        s.open("POST", "/password/authenicate.json", this::forgotPassword);
        s.open("PUT", "/password/set.json", this::resetPassword);
        s.open("GET", "/x1/initialize.json", this::initialize);
        s.open("GET", "/uploads/{name}", r -> {
            byte[] data = uploads.get(r.path.get("name"));
            if (data == null) {
                throw notFound();
            }
            return new ApiServer.Bytes(data, "image/jpeg");
        });
        s.on("GET", "/campaign/rakuten_url.json", r -> {
            String suffix = r.query.get("suffix");
            return m("rakuten_url", seed.get("rakuten_url").getAsString() + (suffix == null ? "" : "?suffix=" + suffix), "user_id", r.user.id);
        });
        s.on("GET", "/x2/users/campaign_winners/campaign_results.json", r -> m("items", winners.stream()
                .filter(w -> w.userId == r.user.id).map(w -> m("id", w.id, "user_id", w.userId, "user_name", r.user.name,
                        "campaign_title", str(w.campaign, "title"), "is_read", w.read)).collect(Collectors.toList()), "current_time", now()));
        s.on("POST", "/x2/users/campaign_winners/read_all.json", r -> {
            long n = winners.stream().filter(w -> w.userId == r.user.id && !w.read).peek(w -> w.read = true).count();
            return m("status", (int) n);
        });
        s.on("GET", "/x1/campaign_winners/{id}", r -> {
            Winner w = winners.stream().filter(x -> x.id == r.pathLong("id") && x.userId == r.user.id).findFirst().orElseThrow(World::notFound);
            return new ApiServer.Text(str(w.campaign, "title") + "\n" + r.user.name + "さん\n" + str(w.campaign, "detail"));
        });
        s.on("GET", "/user/thumbnails.json", r -> m("items", seed.getAsJsonArray("thumbnails"),
                "attr", m("current_thumbnail_url_type", r.user.thumbnailType)));
        s.on("GET", "/x1/users/me.json", r -> userJson(r.user, r.user));
        s.on("GET", "/x1/users/search.json", this::searchUsers);
        s.on("GET", "/x1/users/me/comments.json", r -> userComments(r, r.user, false));
        s.on("GET", "/x2/users/me/board_comments.json", r -> userComments(r, r.user, true));
        s.on("GET", "/x1/users/{user_id}/comments.json", r -> userComments(r, userFor(r), false));
        s.on("GET", "/x2/users/{user_id}/board_comments.json", r -> userComments(r, userFor(r), true));
        s.on("GET", "/x1/users/{user_id}/grades.json", this::stamps);
        s.on("GET", "/x1/users/{user_id}/rankings.json", this::userRanking);
        s.on("GET", "/x1/users/{user_id}/asukabu/bets.json", this::userBets);
        s.on("GET", "/x1/users/{user_id}/stock_holds.json", r -> wantHold(r, userFor(r).holds));
        s.on("GET", "/x1/users/{user_id}/stock_wants.json", r -> wantHold(r, userFor(r).wants));
        s.on("GET", "/x1/users/{user_id}/questions.json", r -> questionList(r, q -> q.userId == userFor(r).id));
        s.on("POST", "/x1/users/{user_id}/follow.json", r -> follow(r, true));
        s.on("DELETE", "/x1/users/{user_id}/follow.json", r -> follow(r, false));
        s.on("GET", "/x1/users/{user_id}/{type}.json", this::follows);
        s.on("GET", "/x1/users/{user_id}.json", r -> userJson(userFor(r), r.user));
        s.on("GET", "/x2/users/me/{type}.json", r -> boardThreads(r, r.user, r.path.get("type")));
        s.on("GET", "/x2/users/{user_id}/{type}.json", r -> boardThreads(r, userFor(r), r.path.get("type")));
        s.on("POST", "/x1/grades/{grade_id}/confirm.json", this::confirmGrade);

        s.on("GET", "/x1/asukabu.json", this::asukabu);
        s.on("GET", "/x1/asukabu/current.json", r -> stockDto(current(), r.user));
        s.on("POST", "/x1/asukabu/{stock_id}/{date}/bets.json", this::bet);
        s.on("GET", "/x1/asukabu/{stock_id}/{date}/mybet.json", r -> result(day(r), r.user));
        s.on("POST", "/x1/asukabu/{stock_id}/{date}/confirm.json", this::confirmResult);
        s.on("POST", "/x1/asukabu/{stock_id}/{date}/comments.json", this::postComment);
        s.on("GET", "/x1/asukabu/{stock_id}/{date}/comments.json", r -> {
            Day d = day(r);
            return stockComments(r, c -> c.stockId == d.stockId && d.date.equals(c.date));
        });
        s.on("GET", "/x1/asukabu/{stock_id}/comments.json", r -> {
            long id = stock(r.pathLong("stock_id")).get("stock_id").getAsLong();
            return stockComments(r, c -> c.stockId == id);
        });
        s.on("GET", "/x1/stocks/{stock_id}/chart/{type}.json", r -> chart(r, String.valueOf(stock(r.pathLong("stock_id")).get("stock_id").getAsLong())));
        s.on("GET", "/x1/indices/topix/chart/{type}.json", r -> chart(r, "topix"));
        s.on("GET", "/x1/forex/usdjpy/chart/{type}.json", r -> chart(r, "usdjpy"));
        s.on("GET", "/x1/stocks/{stock_id}/details.json", this::stockDetail);
        s.on("GET", "/x1/stocks/{stock_id}/news.json", this::news);
        s.on("GET", "/x1/stocks/{stock_id}/questions.json", r -> questionList(r, q -> q.stockId == stock(r.pathLong("stock_id")).get("stock_id").getAsLong()));
        s.on("POST", "/x1/stocks/{stock_id}/questions.json", this::postQuestion);
        s.on("DELETE", "/x1/answers/{answer_id}.json", this::deleteAnswer);
        s.on("GET", "/x1/questions/{question_id}.json", r -> questionJson(question(r), r.user));
        s.on("GET", "/x1/questions/{question_id}/answers.json", r -> answerList(r, question(r)));
        s.on("POST", "/x1/questions/{question_id}/answers.json", this::postAnswer);
        s.on("POST", "/x1/answers/{answer_id}/nices.json", r -> nice(r, true));
        s.on("DELETE", "/x1/answers/{answer_id}/nices.json", r -> nice(r, false));
        s.on("GET", "/x1/rankings/{type}.json", this::ranking);

        s.on("GET", "/x1/comments.json", r -> stockComments(r, c -> true));
        s.on("GET", "/x1/comments/{comment_id}.json", this::commentReplies);
        s.on("POST", "/x1/comments/{comment_id}/reply.json", this::postReply);
        s.on("POST", "/x1/comments/{comment_id}/goods.json", r -> like(r, true));
        s.on("DELETE", "/x1/comments/{comment_id}/goods.json", r -> like(r, false));
        s.on("DELETE", "/x1/comments/{comment_id}.json", this::deleteComment);
        s.on("POST", "/x1/report.json", this::report);
        s.on("POST", "/x1/blocks.json", this::block);
        s.on("GET", "/x1/blocks.json", r -> blockList(r.user));
        s.on("DELETE", "/x1/blocks/{user_id}.json", r -> {
            if (!r.user.blocked.remove(r.pathLong("user_id"))) {
                throw notFound();
            }
            return blockList(r.user);
        });

        s.on("GET", "/x2/board_threads.json", r -> boardThreads(r, null, null));
        s.on("POST", "/x2/board_threads.json", r -> saveThread(r, null));
        s.on("PUT", "/x1/board_threads/{thread_id}.json", r -> saveThread(r, thread(r.pathLong("thread_id"))));
        s.on("POST", "/x1/board_threads/{thread_id}/comments.json", r -> {
            Comment c = newComment(r.user.id, need(r, "text"));
            c.threadId = thread(r.pathLong("thread_id")).id;
            return commentJson(c, r.user);
        });
        s.on("GET", "/x1/board_threads/default_images.json", r -> seed.getAsJsonArray("thread_images"));
        s.on("POST", "/x1/board_threads/{thread_id}/bookmark.json", r -> bookmark(r, true));
        s.on("DELETE", "/x1/board_threads/{thread_id}/bookmark.json", r -> bookmark(r, false));
        s.on("GET", "/x1/board_threads/{thread_id}/comments/{suffix}.json", this::threadComments);
        s.on("GET", "/x1/board_threads/{thread_id}.json", r -> threadJson(thread(r.pathLong("thread_id")), r.user));
        s.on("GET", "/x2/messages.json", r -> {
            JsonArray items = seed.getAsJsonArray("messages");
            return m("items", items, "attr", whole(items.size()));
        });

        s.on("GET", "/akschool/chapters.json", r -> {
            List<Object> items = new ArrayList<>();
            seed.getAsJsonArray("chapters").forEach(e -> items.add(chapterJson(e.getAsJsonObject(), r.user)));
            return m("chapters", m("attr", whole(items.size()), "items", items), "banner_image_url", str(seed, "school_banner_image_url"));
        });
        s.on("GET", "/akschool/chapters/{chapter_number}.json", r -> chapterJson(chapter(r), r.user));
        s.on("GET", "/akschool/chapters/{chapter_number}/sections/{section_number}/quizzes.json", this::quizzes);
        s.on("POST", "/akschool/chapters/{chapter_number}/sections/{section_number}/quizzes.json", r -> schoolResult(r, true));
        s.on("POST", "/akschool/chapters/{chapter_number}/sections/{section_number}/check.json", r -> schoolResult(r, false));

        s.open("GET", "/agree_terms.html", r -> html("利用規約", seed.getAsJsonArray("agree_terms")));
        s.open("GET", "/faq_nomura.html", r -> html("キャンペーンFAQ", seed.getAsJsonArray("campaign_faq")));
        s.open("GET", "/policy_nomura", r -> html("キャンペーン規約", seed.getAsJsonArray("campaign_terms")));
        s.open("GET", "/", r -> {
            JsonArray links = new JsonArray();
            JsonArray terms = seed.getAsJsonArray("glossary");
            for (int i = 0; i < terms.size(); i++) {
                links.add("<a href=\"glossary/" + (i + 1) + ".html\">" + str(terms.get(i).getAsJsonObject(), "term") + "</a>");
            }
            return html("用語集", links);
        });
        s.open("GET", "/glossary/{n}.html", r -> {
            JsonArray terms = seed.getAsJsonArray("glossary");
            int n = (int) r.pathLong("n");
            if (n < 1 || n > terms.size()) {
                throw notFound();
            }
            JsonArray lines = new JsonArray();
            lines.add(str(terms.get(n - 1).getAsJsonObject(), "text"));
            lines.add("<a href=\"banner://campaign\">口座開設キャンペーン</a>");
            return html(str(terms.get(n - 1).getAsJsonObject(), "term"), lines);
        });
    }

    /** A plain HTML page: the title as heading, then one paragraph per line. */
    static ApiServer.Bytes html(String title, JsonArray lines) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>");
        lines.forEach(l -> b.append("<p>").append(l.getAsString()).append("</p>"));
        return new ApiServer.Bytes(b.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    // ---------------------------------------------------------------- users

    private Object signin(Req r) {
        User u;
        if (r.form.containsKey("email")) {
            String email = r.form.get("email"), password = r.form.get("password");
            u = users.values().stream().filter(x -> email.equalsIgnoreCase(x.email) && x.password != null
                    && !x.password.isEmpty() && x.password.equals(password)).findFirst().orElse(null);
        } else if (r.form.containsKey("facebook_id")) {
            u = users.values().stream().filter(x -> r.form.get("facebook_id").equals(x.facebookId)).findFirst().orElse(null);
            if (u != null) {
                u.facebookToken = r.form.get("facebook_token");
            }
        } else if (r.form.containsKey("twitter_id")) {
            u = users.values().stream().filter(x -> r.form.get("twitter_id").equals(x.twitterId)).findFirst().orElse(null);
            if (u != null) {
                u.twitterToken = r.form.get("twitter_token");
                u.twitterSecret = r.form.get("twitter_token_secret");
            }
        } else {
            throw new ApiError(422, "ログイン情報がありません");
        }
        if (u == null) {
            throw new ApiError(401, "ログイン失敗しました");
        }
        u.loginCount++;
        return m("token", issueToken(u.id), "users_id", u.id, "login_count_popup", loginPopup(u));
    }

    String issueToken(long userId) {
        synchronized (this) {
            user(userId);
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, userId);
            return token;
        }
    }

    long addUser(String name, String email, String password) {
        synchronized (this) {
            User u = new User();
            u.name = name;
            u.email = email;
            u.password = password;
            checkUnique(u, email, null, null);
            u.id = ++nextId;
            setThumbnail(u, "1");
            users.put(u.id, u);
            return u.id;
        }
    }

    private Object loginPopup(User u) {
        return u.loginCount % 5 == 0 ? m("text", str(seed.getAsJsonObject("initialize"), "login_count_text")) : null;
    }

    private Object signup(Req r) {
        User u = new User();
        u.name = need(r, "name");
        u.email = r.form.get("email");
        if (r.form.containsKey("facebook_id")) {
            u.facebookId = need(r, "facebook_id");
            u.facebookToken = r.form.get("facebook_token");
        } else if (r.form.containsKey("twitter_id")) {
            u.twitterId = need(r, "twitter_id");
            u.twitterToken = r.form.get("twitter_token");
            u.twitterSecret = r.form.get("twitter_token_secret");
            u.twitterScreenName = r.form.get("twitter_screen_name");
        } else {
            u.email = need(r, "email");
            u.password = need(r, "password");
        }
        checkUnique(u, u.email, u.facebookId, u.twitterId);
        u.id = ++nextId;
        setThumbnail(u, "1");
        users.put(u.id, u);
        return userJson(u, u);
    }

    private void checkUnique(User self, String email, String facebookId, String twitterId) {
        for (User x : users.values()) {
            if (x != self && ((email != null && !email.isEmpty() && email.equalsIgnoreCase(x.email))
                    || (facebookId != null && facebookId.equals(x.facebookId)) || (twitterId != null && twitterId.equals(x.twitterId)))) {
                throw new ApiError(422, "ユーザーは既に登録されています");
            }
        }
    }

    private Object linkSocial(Req r, String kind) {
        User u = r.user;
        if (kind.equals("facebook")) {
            String id = need(r, "facebook_id");
            checkUnique(u, null, id, null);
            u.facebookId = id;
            u.facebookToken = r.form.get("facebook_token");
        } else {
            String id = need(r, "twitter_id");
            checkUnique(u, null, null, id);
            u.twitterId = id;
            u.twitterToken = r.form.get("twitter_token");
            u.twitterSecret = r.form.get("twitter_token_secret");
            u.twitterScreenName = r.form.get("twitter_screen_name");
        }
        return userJson(u, u);
    }

    private void setThumbnail(User u, String type) {
        for (JsonElement e : seed.getAsJsonArray("thumbnails")) {
            if (type.equals(str(e.getAsJsonObject(), "thumbnail_url_type"))) {
                u.thumbnailType = type;
                u.thumbnailUrl = str(e.getAsJsonObject(), "thumbnail_url");
                return;
            }
        }
        throw new ApiError(422, "画像が見つかりません");
    }

    private Object updateUser(Req r) {
        User u = r.user;
        Map<String, String> f = r.form;
        String name = f.containsKey("name") ? need(r, "name") : u.name;
        if (f.containsKey("email") && !f.get("email").isEmpty()) {
            checkUnique(u, f.get("email"), null, null);
            u.email = f.get("email");
        }
        u.name = name;
        u.aboutMe = f.getOrDefault("about_me", u.aboutMe);
        u.city = f.getOrDefault("city", u.city);
        u.investment = f.getOrDefault("investment", u.investment);
        try {
            u.receiveEmail = Integer.parseInt(f.getOrDefault("is_receive_email", String.valueOf(u.receiveEmail)));
            u.pushOff = Integer.parseInt(f.getOrDefault("push_notify_off", String.valueOf(u.pushOff)));
        } catch (NumberFormatException e) {
            throw new ApiError(422, "設定値が不正です");
        }
        if (f.containsKey("is_first_time_visit_nomura")) {
            u.visitedNomura = Boolean.parseBoolean(f.get("is_first_time_visit_nomura"));
        }
        String image = upload(r);
        if (image != null) {
            u.thumbnailType = "upload";
            u.thumbnailUrl = image;
        } else if (f.get("thumbnail_url_type") != null && !"upload".equals(f.get("thumbnail_url_type"))) {
            setThumbnail(u, f.get("thumbnail_url_type"));
        }
        return userJson(u, u);
    }

    /** Keeps the request's file part (if any) and returns the URL it is served at. */
    private String upload(Req r) {
        if (r.files.isEmpty()) {
            return null;
        }
        String name = (++nextId) + ".jpg";
        uploads.put(name, r.files.values().iterator().next().data);
        return baseUrl + "uploads/" + name;
    }

    private Object randomSignup(Req r) {
        JsonObject rs = seed.getAsJsonObject("random_signup");
        JsonArray variants = rs.getAsJsonArray("variants");
        String letter = signupVariants.computeIfAbsent(need(r, "token"),
                k -> variants.get(random.nextInt(variants.size())).getAsString());
        return m("banner_image_url", str(rs, "banner_image_url"), "banner_link", str(rs, "banner_link"),
                "banner_type", str(rs, "banner_type"), "signup", letter);
    }

    private Object forgotPassword(Req r) {
        String email = need(r, "email");
        User u = users.values().stream().filter(x -> email.equalsIgnoreCase(x.email)).findFirst()
                .orElseThrow(() -> new ApiError(404, "登録されていないメールアドレスです"));
        u.resetToken = UUID.randomUUID().toString().replace("-", "");
        return m();
    }

    String resetToken(String email) {
        synchronized (this) {
            return users.values().stream().filter(x -> email.equalsIgnoreCase(x.email)).map(x -> x.resetToken)
                    .findFirst().orElse(null);
        }
    }

    private Object resetPassword(Req r) {
        String token = need(r, "token");
        User u = users.values().stream().filter(x -> token.equals(x.resetToken)).findFirst()
                .orElseThrow(() -> new ApiError(401, "トークンが無効です"));
        Object out = newPassword(r, u);
        u.resetToken = null;
        return out;
    }

    private Object changePassword(Req r) {
        User u = r.user;
        if (!need(r, "email").equalsIgnoreCase(u.email) || u.password == null || !u.password.equals(need(r, "password"))) {
            throw new ApiError(422, "メールアドレスまたはパスワードが違います");
        }
        return newPassword(r, u);
    }

    private Object newPassword(Req r, User u) {
        String pw = need(r, "new_password");
        if (!pw.equals(r.form.get("new_password_confirmation"))) {
            throw new ApiError(422, "新パスワードは不正です");
        }
        u.password = pw;
        return userJson(u, u);
    }

    private Object initialize(Req r) {
        if (r.token != null && r.user == null) {
            throw new ApiError(404, "セッションが見つかりません");
        }
        Map<String, Object> out = new LinkedHashMap<>();
        seed.getAsJsonObject("initialize").entrySet().forEach(e -> out.put(e.getKey(), e.getValue()));
        out.remove("login_count_text");
        out.put("current_time", now());
        out.put("rakuten_requested", 0);
        out.put("trade_button_thread_id", threads.values().stream().filter(t -> t.pinned).map(t -> t.id).findFirst().orElse(0L));
        User u = r.user;
        if (u != null) {
            out.put("sign_up_at", u.createdAt.atZone(ZoneId.systemDefault()).format(SIGN_UP));
            out.put("is_campaign_winner", winners.stream().anyMatch(w -> w.userId == u.id));
            out.put("is_show_campaign_popup", winners.stream().anyMatch(w -> w.userId == u.id && !w.read));
            out.put("is_first_time_visit_nomura", u.visitedNomura == null);
            out.put("is_show_review_popup", false);
            out.put("user_login_count", String.valueOf(u.loginCount));
            out.put("popup_login_every_5_times", u.loginCount > 0 && u.loginCount % 5 == 0);
            out.put("login_count_popup", loginPopup(u));
        }
        return out;
    }

    /** Bet statistics of a user over the settled days up to (and including) a date: bets, wins, losses, current streak, score. */
    int[] stats(User u, LocalDate upTo, boolean monthOnly) {
        List<Bet> mine = bets.stream().filter(b -> b.userId == u.id && b.result != 0 && !b.date.isAfter(upTo)
                && (!monthOnly || b.date.getMonth() == upTo.getMonth() && b.date.getYear() == upTo.getYear()))
                .sorted(Comparator.comparing(b -> b.date)).collect(Collectors.toList());
        int wins = 0, losses = 0, streak = 0;
        for (Bet b : mine) {
            wins += b.result == WIN ? 1 : 0;
            losses += b.result == LOSE ? 1 : 0;
            streak = b.result == WIN ? streak + 1 : b.result == LOSE ? 0 : streak;
        }
        return new int[]{mine.size(), wins, losses, streak, wins * 10 + mine.size()};
    }

    int[] stats(User u) {
        return stats(u, LocalDate.MAX, false);
    }

    static int level(int score) {
        return 1 + score / SCORE_PER_LEVEL;
    }

    Object userJson(User u, User viewer) {
        int[] st = stats(u);
        int level = level(st[4]);
        JsonObject klass = null;
        for (JsonElement e : seed.getAsJsonArray("klasses")) {
            if (level >= e.getAsJsonObject().get("min_level").getAsInt()) {
                klass = e.getAsJsonObject();
            }
        }
        List<Comment> own = comments.values().stream().filter(c -> c.userId == u.id).collect(Collectors.toList());
        Bet current = myBet(current(), u);
        boolean self = viewer != null && viewer.id == u.id;
        return m("user_id", u.id, "name", u.name, "email", self ? u.email : null, "sex", u.sex, "birthday", u.birthday,
                "age", u.age, "city", u.city, "investment", u.investment, "about_me", u.aboutMe,
                "push_notify_off", u.pushOff, "is_receive_email", u.receiveEmail,
                "has_password", u.password != null && !u.password.isEmpty(),
                "thumbnail_url", u.thumbnailUrl, "thumbnail_url_type", u.thumbnailType, "level", String.valueOf(level),
                "klass", klass == null ? null : m("klass_id", klass.get("klass_id").getAsLong(), "name", str(klass, "name")),
                "asukabu_bet", st[0], "win", st[1], "bet_status", current == null ? 0 : current.buysell,
                "started_at", u.createdAt.format(DT), "ended_at", null,
                "is_following", viewer != null && viewer.following.contains(u.id),
                "followers", users.values().stream().filter(x -> x.following.contains(u.id)).count(),
                "followings", u.following.size(), "winstreak", st[3], "grade", "Lv." + level, "score", st[4],
                "next_grade", m("name", "Lv." + (level + 1), "score", level * SCORE_PER_LEVEL),
                "popup_home_anticipate_first", bets.stream().noneMatch(b -> b.userId == u.id),
                "bookmarks_count", threads.values().stream().filter(t -> t.bookmarks.contains(u.id)).count(),
                "is_favorite", viewer != null && viewer.following.contains(u.id) ? 1 : 0,
                "board_comments_count", own.stream().filter(c -> c.threadId != 0).count(),
                "comments_count", own.stream().filter(c -> c.threadId == 0).count(),
                "comments_good", own.stream().mapToInt(c -> c.goods.size()).sum());
    }

    private Object searchUsers(Req r) {
        String kw = r.query.getOrDefault("keyword", "").trim().toLowerCase();
        List<User> found = users.values().stream().filter(u -> u.name.toLowerCase().contains(kw)
                && !r.user.blocked.contains(u.id)).collect(Collectors.toList());
        return paged(found, r.page(), u -> userJson(u, r.user));
    }

    private Object follow(Req r, boolean on) {
        User target = userFor(r);
        if (target.id == r.user.id) {
            throw new ApiError(422, "自分はフォローできません");
        }
        if (on) {
            r.user.following.add(target.id);
        } else {
            r.user.following.remove(target.id);
        }
        return userJson(target, r.user);
    }

    private Object follows(Req r) {
        User u = userFor(r);
        String type = r.path.get("type");
        List<User> list;
        if (type.equals("followings")) {
            list = u.following.stream().map(users::get).collect(Collectors.toList());
        } else if (type.equals("followers")) {
            list = users.values().stream().filter(x -> x.following.contains(u.id)).collect(Collectors.toList());
        } else {
            throw notFound();
        }
        return paged(list, r.page(), x -> userJson(x, r.user));
    }

    private Object block(Req r) {
        long id;
        try {
            id = Long.parseLong(need(r, "user_id"));
        } catch (NumberFormatException e) {
            throw new ApiError(422, "user_idが不正です");
        }
        User target = user(id);
        if (target.id == r.user.id) {
            throw new ApiError(422, "自分はブロックできません");
        }
        r.user.blocked.add(target.id);
        r.user.following.remove(target.id);
        return blockList(r.user);
    }

    private Object blockList(User u) {
        return m("blocking", u.blocked.stream().map(users::get)
                .map(x -> m("user_id", x.id, "name", x.name, "thumbnail_url", x.thumbnailUrl)).collect(Collectors.toList()));
    }

    // ---------------------------------------------------------------- forecast days and bets

    Day current() {
        return days.get(days.size() - 1);
    }

    JsonObject stock(long id) {
        JsonObject s = stocks.get(id);
        if (s == null) {
            throw notFound();
        }
        return s;
    }

    Day day(Req r) {
        long stockId = r.pathLong("stock_id");
        String date = r.path.get("date");
        return days.stream().filter(d -> d.stockId == stockId && d.date.format(D).equals(date)).findFirst().orElseThrow(World::notFound);
    }

    Bet myBet(Day d, User u) {
        return bets.stream().filter(b -> b.userId == u.id && b.stockId == d.stockId && b.date.equals(d.date)).findFirst().orElse(null);
    }

    int status(Day d, User u) {
        if (!d.closed) {
            return d.status;
        }
        Bet b = myBet(d, u);
        return b != null && !b.confirmed ? 4 : 5;
    }

    void setDayStatus(int status) {
        synchronized (this) {
            current().status = status;
        }
    }

    Map<String, Object> price(String series, LocalDate date) {
        Map.Entry<LocalDate, Double> e = date == null ? prices.get(series).lastEntry() : prices.get(series).floorEntry(date);
        return e == null ? null : m("price", e.getValue(), "date", e.getKey().format(D), "time", e.getKey().format(D) + " 15:00");
    }

    Map<String, Object> stockJson(JsonObject s, User viewer) {
        long id = s.get("stock_id").getAsLong();
        return m("stock_id", id, "name", str(s, "name"), "code", str(s, "code"), "logo_image_url", "https://img.asukabu.example/logos/" + str(s, "code") + ".png",
                "wants", users.values().stream().filter(u -> u.wants.contains(id)).count(),
                "holds", users.values().stream().filter(u -> u.holds.contains(id)).count(),
                "mywant", viewer.wants.contains(id), "myhold", viewer.holds.contains(id), "advertisements", List.of());
    }

    Map<String, Object> betCounts(Day d) {
        return m("buys", bets.stream().filter(b -> b.stockId == d.stockId && b.date.equals(d.date) && b.buysell == 1).count(),
                "sells", bets.stream().filter(b -> b.stockId == d.stockId && b.date.equals(d.date) && b.buysell == 2).count());
    }

    Map<String, Object> stockDto(Day d, User u) {
        String key = String.valueOf(d.stockId);
        Bet b = myBet(d, u);
        return m("stock", stockJson(stock(d.stockId), u), "status", status(d, u),
                "previous", price(key, d.date.minusDays(1)), "current", price(key, d.closed ? d.date : null),
                "bets", betCounts(d), "mybet", m("buysell", b == null ? 0 : b.buysell, "result", b == null ? 0 : b.result),
                "asukabu_date", d.date.format(D), "current_time", now(), "created_on", d.date.format(D),
                "win_streak_count", stats(u)[3], "asukabu_x_status", 0, "is_show_review_popup", false,
                "pickup_question", questions.values().stream().filter(q -> q.stockId == d.stockId).reduce((a, x) -> x).map(q -> questionJson(q, u)).orElse(null));
    }

    private Object asukabu(Req r) {
        Day cur = current();
        Day prev = days.size() > 1 ? days.get(days.size() - 2) : null;
        long nextStock = stocksInTurn(days.size());
        return m("previous", prev == null ? m("stock_id", 0, "asukabu_date", cur.date.minusDays(1).format(D), "status", 0)
                        : m("stock_id", prev.stockId, "asukabu_date", prev.date.format(D), "status", status(prev, r.user)),
                "current", m("stock_id", cur.stockId, "asukabu_date", cur.date.format(D), "status", cur.status),
                "next", m("stock_id", nextStock, "asukabu_date", cur.date.plusDays(1).format(D), "status", 0),
                "current_time", now());
    }

    private long stocksInTurn(int index) {
        List<Long> ids = new ArrayList<>(stocks.keySet());
        return ids.get(index % ids.size());
    }

    private Object bet(Req r) {
        Day d = day(r);
        if (d.closed || d.status != 1) {
            throw new ApiError(403, "現在は予想を受け付けていません");
        }
        int buysell;
        try {
            buysell = Integer.parseInt(need(r, "buysell"));
        } catch (NumberFormatException e) {
            buysell = 0;
        }
        if (buysell != 1 && buysell != 2) {
            throw new ApiError(422, "buysellは1か2です");
        }
        Bet b = myBet(d, r.user);
        if (b == null) {
            b = new Bet();
            b.userId = r.user.id;
            b.stockId = d.stockId;
            b.date = d.date;
            bets.add(b);
        } else if (b.buysell != buysell) {
            b.changes++;
        }
        b.buysell = buysell;
        long total = bets.stream().filter(x -> x.userId == r.user.id).count();
        return m("current_time", now(), "stock_id", d.stockId, "asukabu_date", d.date.format(D),
                "mybet", m("buysell", b.buysell, "result", b.result), "bets", betCounts(d),
                "popup_anticipate_every_2_times", b.changes == 0 && total % 2 == 0);
    }

    /** Settles the current day: the closing price (given, or a small random move), each bet's result, scores, grades and campaigns; then opens the next day. */
    void closeDay(Double closePrice) {
        synchronized (this) {
            Day d = current();
            TreeMap<LocalDate, Double> series = prices.get(String.valueOf(d.stockId));
            double prev = series.lowerEntry(d.date).getValue();
            double close = closePrice != null ? closePrice : move(prev);
            series.put(d.date, close);
            for (String index : List.of("topix", "usdjpy")) {
                prices.get(index).put(d.date, move(prices.get(index).lastEntry().getValue()));
            }
            List<Bet> dayBets = bets.stream().filter(b -> b.stockId == d.stockId && b.date.equals(d.date)).collect(Collectors.toList());
            Map<Long, Integer> levelsBefore = new HashMap<>();
            for (Bet b : dayBets) {
                levelsBefore.put(b.userId, level(stats(users.get(b.userId))[4]));
                int before = stats(users.get(b.userId))[4];
                b.result = close == prev ? DRAW : (close > prev) == (b.buysell == 1) ? WIN : LOSE;
                b.addScore = stats(users.get(b.userId))[4] - before;
            }
            d.closed = true;
            d.status = 4;
            d.closedAt = LocalDateTime.now();
            for (Bet b : dayBets) {
                User u = users.get(b.userId);
                int[] st = stats(u);
                b.level = level(st[4]);
                b.levelUp = b.level > levelsBefore.get(u.id);
                for (JsonElement e : seed.getAsJsonArray("grades")) {
                    JsonObject g = e.getAsJsonObject();
                    String kind = str(g, "kind");
                    int have = kind.equals("bets") ? st[0] : kind.equals("wins") ? st[1] : kind.equals("winstreak") ? st[3] : b.level;
                    long gid = g.get("grade_id").getAsLong();
                    if (have >= g.get("min").getAsInt() && !u.grades.containsKey(gid)) {
                        u.grades.put(gid, d.date);
                        b.newGrades.add(gid);
                    }
                }
                for (JsonElement e : seed.getAsJsonArray("campaigns")) {
                    JsonObject c = e.getAsJsonObject();
                    if (st[1] >= c.get("min_wins").getAsInt() && winners.stream().noneMatch(w -> w.userId == u.id && w.campaign == c)) {
                        Winner w = new Winner();
                        w.id = ++nextId;
                        w.userId = u.id;
                        w.campaign = c;
                        w.date = d.date;
                        winners.add(w);
                    }
                }
            }
            Day next = new Day();
            next.stockId = stocksInTurn(days.size());
            next.date = d.date.plusDays(1);
            days.add(next);
        }
    }

    private double move(double prev) {
        double step = prev >= 1000 ? 1 : 0.01;
        return Math.round(prev * (1 + (random.nextInt(61) - 30) / 1000.0) / step) * step;
    }

    private Map<String, Object> result(Day d, User u) {
        Map<String, Object> out = stockDto(d, u);
        Bet b = myBet(d, u);
        out.put("levelup", b == null || !d.closed ? null : m("add_score", b.addScore, "is_levelup", b.levelUp ? 1 : 0, "level", String.valueOf(b.level)));
        out.put("grades", b == null ? List.of() : b.newGrades.stream().map(g -> gradeJson(u, g)).collect(Collectors.toList()));
        // the popups after the grades: a campaign won that day, a win streak of 3 or 5, and at 5 the review request
        Winner won = winners.stream().filter(w -> w.userId == u.id && d.date.equals(w.date)).reduce((x, y) -> y).orElse(null);
        out.put("popup_rakuten", won == null ? null : m("text", str(won.campaign, "detail")));
        int streak = b != null && b.result == WIN ? stats(u, d.date, false)[3] : 0;
        out.put("win_streak_popup", streak != 3 && streak != 5 ? null : m("title", streak + "連勝", "text", streak + "回連続で的中しました！",
                "badge_image_url", "https://img.asukabu.example/badges/streak" + streak + ".png"));
        Object review = streak == 5 ? m("text", str(seed.getAsJsonObject("initialize"), "login_count_text")) : null;
        out.put("popup_review", review);
        out.put("win_review_popup_android", review);
        return out;
    }

    private Object confirmResult(Req r) {
        Day d = day(r);
        Bet b = myBet(d, r.user);
        if (!d.closed || b == null) {
            throw new ApiError(422, "確認できる結果がありません");
        }
        b.confirmed = true;
        return result(d, r.user);
    }

    private Object userBets(Req r) {
        User u = userFor(r);
        List<Bet> mine = bets.stream().filter(b -> b.userId == u.id).sorted(Comparator.comparing((Bet b) -> b.date).reversed()).collect(Collectors.toList());
        int[] st = stats(u);
        return m("bets", paged(mine, r.page(), b -> m("stock", stockJson(stock(b.stockId), r.user), "buysell", b.buysell,
                        "result", b.result, "asukabu_date", b.date.format(D))),
                "asukabu_record", m("bets", st[0], "wins", st[1], "losses", st[2]));
    }

    private Object wantHold(Req r, Set<Long> ids) {
        List<Long> list = new ArrayList<>(ids);
        return paged(list, r.page(), id -> {
            Day d = days.stream().filter(x -> x.stockId == id).reduce((a, b) -> b).orElse(null);
            if (d != null) {
                return stockDto(d, r.user);
            }
            return m("stock", stockJson(stock(id), r.user), "previous", price(String.valueOf(id), null),
                    "current", price(String.valueOf(id), null), "created_on", prices.get(String.valueOf(id)).lastKey().format(D));
        });
    }

    private Object chart(Req r, String key) {
        TreeMap<LocalDate, Double> series = prices.get(key);
        if (series == null) {
            throw notFound();
        }
        String q = r.query.get("date");
        LocalDate anchor = q == null || q.isEmpty() ? series.lastKey() : series.floorKey(LocalDate.parse(q, D));
        if (anchor == null) {
            throw notFound();
        }
        String type = r.path.get("type");
        List<Map<String, Object>> items = new ArrayList<>();
        Map.Entry<LocalDate, Double> before = series.lowerEntry(anchor);
        if (type.equals("day")) {
            double from = before == null ? series.get(anchor) : before.getValue(), to = series.get(anchor);
            for (int i = 0; i <= 12; i++) {
                LocalDateTime t = anchor.atTime(9, 0).plusMinutes(30L * i);
                items.add(m("price", Math.round((from + (to - from) * i / 12) * 100) / 100.0, "date", anchor.format(D), "time", t.format(HM)));
            }
        } else if (type.equals("week") || type.equals("month")) {
            NavigableMap<LocalDate, Double> range = series.headMap(anchor, true).descendingMap();
            range.entrySet().stream().limit(type.equals("week") ? 5 : 22)
                    .forEach(e -> items.add(0, m("price", e.getValue(), "date", e.getKey().format(D))));
        } else {
            throw notFound();
        }
        return m("current", price(key, anchor), "previous", before == null ? null : price(key, before.getKey()),
                "data", m("attr", whole(items.size()), "items", items));
    }

    private Object stockDetail(Req r) {
        JsonObject s = stock(r.pathLong("stock_id"));
        JsonArray details = s.getAsJsonArray("details");
        return m("stock", m("stock_id", s.get("stock_id").getAsLong(), "name", str(s, "name"), "company_url", str(s, "company_url")),
                "details", m("items", details, "attr", whole(details.size())));
    }

    private Object news(Req r) {
        JsonObject s = stock(r.pathLong("stock_id"));
        String q = r.query.get("date");
        LocalDate upTo = q == null || q.isEmpty() ? LocalDate.MAX : LocalDate.parse(q, D);
        List<Map<String, Object>> items = new ArrayList<>();
        int i = 0;
        for (JsonElement e : s.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            LocalDateTime at = started.minusDays(n.get("days_ago").getAsInt()).atTime(8, 30);
            if (!at.toLocalDate().isAfter(upTo)) {
                items.add(m("news_id", s.get("stock_id").getAsLong() * 100 + ++i, "category", str(n, "category"), "title", str(n, "title"),
                        "source", str(n, "source"), "source_url", str(s, "company_url"), "text", str(n, "text"), "published_at", at.format(DT)));
            }
        }
        return m("stock", stockJson(s, r.user), "news", paged(items, r.page(), x -> x));
    }

    // ---------------------------------------------------------------- rankings and stamps

    private List<User> ranked(String type, LocalDate upTo) {
        boolean month = type.startsWith("month");
        int key = type.startsWith("winstreak") ? 3 : month ? 1 : 4;
        return users.values().stream().filter(u -> stats(u, upTo, month)[0] > 0)
                .sorted(Comparator.comparingInt((User u) -> -stats(u, upTo, month)[key]).thenComparingLong(u -> u.id))
                .collect(Collectors.toList());
    }

    private LocalDate lastClosed() {
        return days.stream().filter(d -> d.closed).map(d -> d.date).reduce((a, b) -> b).orElse(null);
    }

    private Object ranking(Req r) {
        String type = r.path.get("type");
        LocalDate last = lastClosed();
        List<User> now = last == null ? List.of() : ranked(type, last);
        List<User> before = last == null ? List.of() : ranked(type, last.minusDays(1));
        int key = type.startsWith("winstreak") ? 3 : type.startsWith("month") ? 1 : 4;
        return m("items", slice(now, r.page(), u -> {
                    int rank = now.indexOf(u) + 1, prev = before.indexOf(u) + 1;
                    int[] st = stats(u, last, type.startsWith("month"));
                    return m("user_id", u.id, "name", u.name, "rank", rank, "thumbnail_url", u.thumbnailUrl, "level", String.valueOf(level(stats(u)[4])),
                            "previous_rank", prev, "winstreak", st[3], "previous_ranking", prev, "user", userJson(u, r.user), "score", (float) st[key]);
                }), "asukabu_last_date", last == null ? null : last.format(D), "attr", attr(r.page(), now.size()));
    }

    private Object userRanking(Req r) {
        User u = userFor(r);
        LocalDate last = lastClosed();
        Map<String, Object> out = new LinkedHashMap<>();
        String[][] kinds = {{"total_ranking", "total", "総合"}, {"winstreak_ranking", "winstreak", "連勝"}, {"month_ranking", "month", "月間"}};
        for (String[] k : kinds) {
            List<User> now = last == null ? List.of() : ranked(k[1], last);
            List<User> before = last == null ? List.of() : ranked(k[1], last.minusDays(1));
            int[] st = last == null ? new int[5] : stats(u, last, k[1].equals("month"));
            out.put(k[0], m("previous_ranking", before.indexOf(u) + 1, "ranking", now.contains(u) ? String.valueOf(now.indexOf(u) + 1) : "-",
                    "wins", st[1], "winstreak", st[3], "ranking_updated_at", last == null ? null : days.stream().filter(d -> d.closed)
                            .reduce((a, b) -> b).get().closedAt.format(DT), "ranking_schedule_id", days.stream().filter(d -> d.closed).count(), "name", k[2]));
        }
        return out;
    }

    private Object gradeJson(User u, long gradeId) {
        for (JsonElement e : seed.getAsJsonArray("grades")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("grade_id").getAsLong() == gradeId) {
                LocalDateTime confirmed = u.gradesConfirmed.get(gradeId);
                return m("name", str(g, "name"), "grade_image_url", str(g, "grade_image_url"), "contents_text", str(g, "contents_text"),
                        "confirmed_at", confirmed == null ? null : confirmed.format(DT), "description", str(g, "description"),
                        "grade_id", gradeId, "achieved_on", u.grades.get(gradeId).format(D));
            }
        }
        throw notFound();
    }

    private Object stamps(Req r) {
        User u = userFor(r);
        return paged(new ArrayList<>(u.grades.keySet()), r.page(), g -> gradeJson(u, g));
    }

    private Object confirmGrade(Req r) {
        long id = r.pathLong("grade_id");
        if (!r.user.grades.containsKey(id)) {
            throw notFound();
        }
        r.user.gradesConfirmed.putIfAbsent(id, LocalDateTime.now());
        return m();
    }

    // ---------------------------------------------------------------- comments, questions, reports

    Comment newComment(long userId, String text) {
        Comment c = new Comment();
        c.id = ++nextId;
        c.userId = userId;
        c.text = text;
        comments.put(c.id, c);
        return c;
    }

    Comment comment(long id) {
        Comment c = comments.get(id);
        if (c == null) {
            throw notFound();
        }
        return c;
    }

    List<Comment> replies(Comment c) {
        return comments.values().stream().filter(x -> x.parentId == c.id).collect(Collectors.toList());
    }

    Map<String, Object> commentJson(Comment c, User viewer) {
        User author = users.get(c.userId);
        List<Comment> replies = replies(c);
        return m("name", author.name, "type", c.threadId != 0 ? "board" : c.parentId != 0 ? "reply" : "stock", "text", c.text, "bet", c.bet,
                "comment_id", c.id, "stock", c.stockId == 0 ? null : stockJson(stock(c.stockId), viewer), "goods", c.goods.size(),
                "commented_at", c.at.format(DT), "user", userJson(author, viewer), "mygood", c.goods.contains(viewer.id),
                "myreply", replies.stream().anyMatch(x -> x.userId == viewer.id), "board_thread_id", c.threadId,
                "replies", replies.size(), "thumbnail_url", author.thumbnailUrl, "parent_id", c.parentId);
    }

    private Map<String, Object> commentsDto(List<Comment> list, int page, User viewer) {
        Map<String, Object> out = paged(list, page, c -> commentJson(c, viewer));
        out.put("current_time", now());
        return out;
    }

    private Object posted(Req r, Comment c, Comment shown) {
        int tweet = "1".equals(r.form.get("post_twitter")) ? 1 : 0;
        return m("comment", commentJson(shown, r.user), "reply_comments", commentsDto(replies(shown), 1, r.user),
                "twitter_posted", tweet == 1 && r.user.twitterId != null, "facebook_posted", false);
    }

    private Object postComment(Req r) {
        Day d = day(r);
        Comment c = newComment(r.user.id, need(r, "text"));
        c.stockId = d.stockId;
        c.date = d.date;
        Bet b = myBet(d, r.user);
        c.bet = b == null ? 0 : b.buysell;
        return posted(r, c, c);
    }

    private Object postReply(Req r) {
        Comment parent = comment(r.pathLong("comment_id"));
        Comment c = newComment(r.user.id, need(r, "text"));
        c.parentId = parent.id;
        c.stockId = parent.stockId;
        c.threadId = parent.threadId;
        c.date = parent.date;
        c.bet = parent.stockId == 0 ? 0 : bets.stream().filter(b -> b.userId == r.user.id && b.stockId == parent.stockId
                && b.date.equals(parent.date)).mapToInt(b -> b.buysell).findFirst().orElse(0);
        return posted(r, c, parent);
    }

    private Object like(Req r, boolean on) {
        Comment c = comment(r.pathLong("comment_id"));
        if (on) {
            c.goods.add(r.user.id);
        } else {
            c.goods.remove(r.user.id);
        }
        Map<String, Object> out = commentsDto(List.of(c), 1, r.user);
        out.put("comment", commentJson(c, r.user));
        return out;
    }

    private Object deleteComment(Req r) {
        Comment c = comment(r.pathLong("comment_id"));
        if (c.userId != r.user.id) {
            throw new ApiError(403, "他のユーザーのコメントは削除できません");
        }
        comments.values().removeIf(x -> x.id == c.id || x.parentId == c.id);
        return m();
    }

    private Object userComments(Req r, User u, boolean board) {
        List<Comment> list = comments.values().stream().filter(c -> c.userId == u.id && (c.threadId != 0) == board)
                .sorted(Comparator.comparing((Comment c) -> c.at).reversed()).collect(Collectors.toList());
        Map<String, Object> out = commentsDto(list, r.page(), r.user);
        out.put("user", m("comments", list.size(), "goods", list.stream().mapToInt(c -> c.goods.size()).sum(), "user_id", u.id));
        return out;
    }

    /** Top-level stock comments that pass the filter, newest first, without those of users the viewer blocked. */
    private Object stockComments(Req r, Predicate<Comment> filter) {
        List<Comment> list = comments.values().stream().filter(c -> c.threadId == 0 && c.parentId == 0 && !r.user.blocked.contains(c.userId))
                .filter(filter).sorted(Comparator.comparing((Comment c) -> c.at).reversed()).collect(Collectors.toList());
        return commentsDto(list, r.page(), r.user);
    }

    /** The replies of a comment, oldest first, with the comment itself under "comment". */
    private Object commentReplies(Req r) {
        Comment c = comment(r.pathLong("comment_id"));
        Map<String, Object> out = commentsDto(replies(c).stream().filter(x -> !r.user.blocked.contains(x.userId)).collect(Collectors.toList()), r.page(), r.user);
        out.put("comment", commentJson(c, r.user));
        return out;
    }

    Question question(Req r) {
        Question q = questions.get(r.pathLong("question_id"));
        if (q == null) {
            throw notFound();
        }
        return q;
    }

    private Map<String, Object> questionJson(Question q, User viewer) {
        return m("question_id", q.id, "text", q.text, "answers", answers.values().stream().filter(a -> a.questionId == q.id).count(),
                "nices", answers.values().stream().filter(a -> a.questionId == q.id).mapToInt(a -> a.nices.size()).sum(), "user", userJson(users.get(q.userId), viewer), "posted_at", q.at.format(DT), "stock", stockJson(stock(q.stockId), viewer));
    }

    private Object questionList(Req r, Predicate<Question> filter) {
        List<Question> list = questions.values().stream().filter(filter).sorted(Comparator.comparing((Question q) -> q.at).reversed())
                .collect(Collectors.toList());
        return paged(list, r.page(), q -> questionJson(q, r.user));
    }

    private Object postQuestion(Req r) {
        Question q = new Question();
        q.stockId = stock(r.pathLong("stock_id")).get("stock_id").getAsLong();
        q.text = need(r, "text");
        q.id = ++nextId;
        q.userId = r.user.id;
        questions.put(q.id, q);
        return m("attr", whole(0), "items", List.of(), "question", questionJson(q, r.user));
    }

    private Object answerList(Req r, Question q) {
        List<Answer> list = answers.values().stream().filter(a -> a.questionId == q.id).collect(Collectors.toList());
        Map<String, Object> attr = attr(r.page(), list.size());
        attr.put("answers", list.size());
        attr.put("nices", list.stream().mapToInt(a -> a.nices.size()).sum());
        return m("attr", attr, "items", slice(list, r.page(), a -> m("answer_id", a.id, "posted_at", a.at.format(DT), "text", a.text,
                "nices", a.nices.size(), "mynice", a.nices.contains(r.user.id), "question", questionJson(q, r.user),
                "user", userJson(users.get(a.userId), r.user))));
    }

    private Object postAnswer(Req r) {
        Question q = question(r);
        Answer a = new Answer();
        a.text = need(r, "text");
        a.id = ++nextId;
        a.questionId = q.id;
        a.userId = r.user.id;
        answers.put(a.id, a);
        return answerList(r, q);
    }

    private Object nice(Req r, boolean on) {
        Answer a = answers.get(r.pathLong("answer_id"));
        if (a == null) {
            throw notFound();
        }
        if (on) {
            a.nices.add(r.user.id);
        } else {
            a.nices.remove(r.user.id);
        }
        return m("answer_id", a.id, "nices", a.nices.size(), "mynice", on);
    }

    private Object deleteAnswer(Req r) {
        Answer a = answers.get(r.pathLong("answer_id"));
        if (a == null) {
            throw notFound();
        }
        if (a.userId != r.user.id) {
            throw new ApiError(403, "他のユーザーの回答は削除できません");
        }
        answers.remove(a.id);
        return m();
    }

    private Object report(Req r) {
        String type = r.form.get("content_type");
        long id;
        try {
            id = Long.parseLong(need(r, "content_id"));
        } catch (NumberFormatException e) {
            throw new ApiError(422, "content_idが不正です");
        }
        boolean exists = "BoardThread".equals(type) ? threads.containsKey(id) : "StockQuestion".equals(type) ? questions.containsKey(id)
                : "StockAnswer".equals(type) ? answers.containsKey(id) : comments.containsKey(id);
        if (!exists) {
            throw notFound();
        }
        Map<String, Object> rep = m("id", ++nextId, "user_id", r.user.id, "content_id", id, "content_type", type, "reason", null);
        reports.add(rep);
        return rep;
    }

    // ---------------------------------------------------------------- boards

    Thread thread(long id) {
        Thread t = threads.get(id);
        if (t == null) {
            throw notFound();
        }
        return t;
    }

    List<Comment> threadComments(Thread t, User viewer) {
        return comments.values().stream().filter(c -> c.threadId == t.id && c.parentId == 0 && !viewer.blocked.contains(c.userId))
                .sorted(Comparator.comparingLong(c -> c.id)).collect(Collectors.toList());
    }

    Map<String, Object> threadJson(Thread t, User viewer) {
        String image = t.imageUrl;
        for (JsonElement e : seed.getAsJsonArray("thread_images")) {
            if (image == null && str(e.getAsJsonObject(), "type").equals(t.imageType)) {
                image = str(e.getAsJsonObject(), "url");
            }
        }
        List<Comment> list = comments.values().stream().filter(c -> c.threadId == t.id).collect(Collectors.toList());
        Comment last = list.isEmpty() ? null : list.get(list.size() - 1);
        return m("mybookmark", t.bookmarks.contains(viewer.id), "board_thread_id", t.id, "thread_image_detail_url", image,
                "thread_image_url", image, "comments", list.size(), "goods", list.stream().mapToInt(c -> c.goods.size()).sum(),
                "bookmarks", t.bookmarks.size(), "title", t.title, "thread_created_at", t.at.format(DT),
                "thread_commented_at", (last == null ? t.at : last.at).format(DT), "last_comment_id", last == null ? 0 : last.id,
                "user", userJson(users.get(t.userId), viewer), "thread_image_type", t.imageType, "board_type", t.boardType,
                "link", t.link, "is_pinned_nomura", t.pinned);
    }

    private Object boardThreads(Req r, User owner, String type) {
        List<Thread> list = new ArrayList<>(threads.values());
        if (owner != null) {
            if (type.equals("thread_boards")) {
                list.removeIf(t -> t.userId != owner.id);
            } else if (type.equals("bookmarks")) {
                list.removeIf(t -> !t.bookmarks.contains(owner.id));
            } else {
                throw notFound();
            }
        }
        Comparator<Thread> newest = Comparator.comparing(t -> comments.values().stream().filter(c -> c.threadId == t.id)
                .map(c -> c.at).max(Comparator.naturalOrder()).orElse(t.at));
        Comparator<Thread> order = "popular".equals(r.query.get("order"))
                ? Comparator.comparingInt(t -> (int) comments.values().stream().filter(c -> c.threadId == t.id).count()) : newest;
        list.sort(order.reversed());
        Map<String, Object> out = paged(list, r.page(), t -> threadJson(t, r.user));
        if (owner == null && r.page() == 1) { // the campaign banner row of the board lists
            ((List<Object>) out.get("items")).add(m("board_thread_id", 0, "title", "口座開設キャンペーン", "thread_image_type", "ad_banner"));
        }
        out.put("current_time", now());
        out.put("my_bookmark_thread_ids", threads.values().stream().filter(t -> t.bookmarks.contains(r.user.id)).map(t -> t.id).collect(Collectors.toList()));
        return out;
    }

    /** Creates a board (t null: title, first comment text, default image type or an uploaded image) or edits the viewer's own one. */
    private Object saveThread(Req r, Thread t) {
        boolean create = t == null;
        if (create) {
            t = new Thread();
            t.userId = r.user.id;
            t.boardType = "normal";
            t.imageType = str(seed.getAsJsonArray("thread_images").get(0).getAsJsonObject(), "type");
        } else if (t.userId != r.user.id) {
            throw new ApiError(403, "他のユーザーの掲示板は編集できません");
        }
        if (create || r.form.containsKey("title")) {
            t.title = need(r, "title");
        }
        String type = r.form.get("thread_image_type");
        if (type != null) {
            boolean known = false;
            for (JsonElement e : seed.getAsJsonArray("thread_images")) {
                known |= type.equals(str(e.getAsJsonObject(), "type"));
            }
            if (!known) {
                throw new ApiError(422, "画像が見つかりません");
            }
            t.imageType = type;
            t.imageUrl = null;
        }
        String image = upload(r);
        if (image != null) {
            t.imageType = "upload";
            t.imageUrl = image;
        }
        if (create) {
            t.id = ++nextId;
            threads.put(t.id, t);
            String text = r.form.get("text");
            if (text != null && !text.trim().isEmpty()) {
                newComment(r.user.id, text.trim()).threadId = t.id;
            }
        }
        return threadJson(t, r.user);
    }

    private Object bookmark(Req r, boolean on) {
        Thread t = thread(r.pathLong("thread_id"));
        if (on) {
            t.bookmarks.add(r.user.id);
        } else {
            t.bookmarks.remove(r.user.id);
        }
        return threadJson(t, r.user);
    }

    /** Pages of 50. "after": the anchor comment and the ones after it, oldest first; "before": the ones before the anchor, nearest first (CommentAdapter counts back from the anchor). */
    private Object threadComments(Req r) {
        Thread t = thread(r.pathLong("thread_id"));
        long anchor = Long.parseLong(r.query.getOrDefault("comment_id", "0"));
        List<Comment> all = threadComments(t, r.user);
        String suffix = r.path.get("suffix");
        List<Comment> list;
        if (suffix.equals("after")) {
            list = all.stream().filter(c -> c.id >= anchor).collect(Collectors.toList());
        } else if (suffix.equals("before")) {
            list = all.stream().filter(c -> c.id < anchor).sorted(Comparator.comparingLong((Comment c) -> c.id).reversed()).collect(Collectors.toList());
        } else {
            throw notFound();
        }
        int per = 50, page = r.page(); // CommentAdapter puts page n at (n - 1) * 50
        return m("items", list.stream().skip((long) (page - 1) * per).limit(per).map(c -> commentJson(c, r.user)).collect(Collectors.toList()),
                "attr", m("page", page, "last_page", Math.max(1, (list.size() + per - 1) / per), "total", list.size()), "current_time", now());
    }

    // ---------------------------------------------------------------- school

    JsonObject chapter(Req r) {
        for (JsonElement e : seed.getAsJsonArray("chapters")) {
            if (e.getAsJsonObject().get("chapter_number").getAsString().equals(r.path.get("chapter_number"))) {
                return e.getAsJsonObject();
            }
        }
        throw notFound();
    }

    JsonObject section(JsonObject chapter, Req r) {
        for (JsonElement e : chapter.getAsJsonArray("sections")) {
            if (e.getAsJsonObject().get("section_number").getAsString().equals(r.path.get("section_number"))) {
                return e.getAsJsonObject();
            }
        }
        throw notFound();
    }

    private static String key(JsonObject chapter, JsonObject section) {
        return chapter.get("chapter_number").getAsInt() + "/" + section.get("section_number").getAsInt();
    }

    private int progress(JsonObject chapter, User u) {
        int done = 0;
        for (JsonElement e : chapter.getAsJsonArray("sections")) {
            done += u.sectionsChecked.contains(key(chapter, e.getAsJsonObject())) ? 1 : 0;
        }
        return done;
    }

    private boolean unlocked(JsonObject chapter, User u) {
        JsonObject prev = null;
        for (JsonElement e : seed.getAsJsonArray("chapters")) {
            if (e.getAsJsonObject() == chapter) {
                return prev == null || progress(prev, u) == prev.getAsJsonArray("sections").size();
            }
            prev = e.getAsJsonObject();
        }
        return false;
    }

    private Object chapterJson(JsonObject ch, User u) {
        JsonArray sections = ch.getAsJsonArray("sections");
        int done = progress(ch, u);
        List<Object> items = new ArrayList<>();
        for (JsonElement e : sections) {
            JsonObject s = e.getAsJsonObject();
            JsonArray pages = s.getAsJsonArray("pages");
            items.add(m("section_number", s.get("section_number").getAsInt(), "title", str(s, "title"),
                    "completed", u.sectionsChecked.contains(key(ch, s)), "quizzes", s.getAsJsonArray("quizzes").size(),
                    "school_url", str(s, "school_url"), "pages", m("attr", whole(pages.size()), "items", pages)));
        }
        List<Object> info = new ArrayList<>();
        ch.getAsJsonArray("info").forEach(e -> info.add(m("text", e.getAsString(), "completed", done == sections.size())));
        return m("title", str(ch, "title"), "chapter_number", ch.get("chapter_number").getAsInt(), "banner_image_url", str(ch, "banner_image_url"),
                "label_image_url", str(ch, "label_image_url"), "unlocked", unlocked(ch, u), "info", info,
                "sections", m("attr", whole(sections.size()), "items", items), "progress", m("progress", done, "total", sections.size()));
    }

    private Object quizzes(Req r) {
        JsonObject ch = chapter(r), s = section(ch, r);
        JsonArray qs = s.getAsJsonArray("quizzes");
        return m("chapter_number", ch.get("chapter_number").getAsInt(), "section_number", s.get("section_number").getAsInt(),
                "quizzes", m("items", qs, "attr", whole(qs.size())));
    }

    /** A quiz post (parts quiz_number{i} / quiz_answer{i}) or a check (pages read): marks the section and reports the progress. */
    private Object schoolResult(Req r, boolean quiz) {
        JsonObject ch = chapter(r), s = section(ch, r);
        if (!unlocked(ch, r.user)) {
            throw new ApiError(403, "このチャプターはまだ開いていません");
        }
        String key = key(ch, s);
        boolean firstCheck = !r.user.sectionsChecked.contains(key);
        boolean wasComplete = progress(ch, r.user) == ch.getAsJsonArray("sections").size();
        JsonArray qs = s.getAsJsonArray("quizzes");
        int correct = 0;
        if (quiz) {
            for (Map.Entry<String, String> e : r.form.entrySet()) {
                if (!e.getKey().startsWith("quiz_number")) {
                    continue;
                }
                String answer = r.form.get("quiz_answer" + e.getKey().substring("quiz_number".length()));
                for (JsonElement q : qs) {
                    if (q.getAsJsonObject().get("quiz_number").getAsString().equals(e.getValue())
                            && q.getAsJsonObject().get("correct_answer").getAsString().equals(answer)) {
                        correct++;
                    }
                }
            }
        }
        boolean perfect = quiz && correct == qs.size();
        boolean firstPerfect = perfect && r.user.sectionsPerfect.add(key);
        r.user.sectionsChecked.add(key);
        int done = progress(ch, r.user), total = ch.getAsJsonArray("sections").size();
        List<Object> achievements = new ArrayList<>(), grades = new ArrayList<>();
        if (!wasComplete && done == total) {
            achievements.add(m("badge_image_url", str(ch, "label_image_url"), "name", str(ch, "title"), "text", str(ch, "title") + "を修了しました"));
            grades.add(m("name", str(ch, "title") + "修了", "description", str(ch, "title") + "を修了しました", "grade_image_url", str(ch, "label_image_url")));
        }
        return m("result", m("perfect", perfect, "total", quiz ? qs.size() : 0, "correct", correct),
                "progress", m("completed", done == total, "total", total, "progress", done),
                "chapter_number", ch.get("chapter_number").getAsInt(), "section_number", s.get("section_number").getAsInt(),
                "chapter_title", str(ch, "title"), "section_title", str(s, "title"), "first_perfect", firstPerfect,
                "first_check", firstCheck, "achievements", achievements, "grades", grades);
    }
}
