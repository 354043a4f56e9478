/*
 * Part of the stand-in for the app's backend (see ApiServer): the detail screens of a product (DrugDetailActivity),
 * an article (ArticleInfoActivity) and a subject (SingleSelectionActivity) with their comments (table "comments":
 * {targetType myshop_product/article/subject, targetId, createUserId, createUserName, headImg, toUserName?,
 * content, createTime}), adding to the cart (table "cart": {id, userId, productId, num}) and the score for sharing.
 */
package com.dorbevan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class DetailRoutes {
	private static final int SHARE_SCORE = 5;
	private static final int SHARES_A_DAY = 3;
	private static final String SHARE_TYPE = "14";

	static void register(ApiServer server) {
		Store store = server.store;
		// DaolYaoTuDrugEntity: the product with its collect state, recommendations (the other products sharing a
		// tag) and share, and a page of its comments; "1" with a description for an unknown product
		server.route("/j/myshop/product/getProduct", request -> {
			JsonObject row = store.byField("products", "id", request.param("productId"));
			if (row == null) {
				return Reply.status("1", "商品不存在");
			}
			JsonObject product = row.deepCopy();
			product.remove("tags");
			JsonArray images = new JsonArray();
			for (JsonElement image : row.getAsJsonArray("imgUrlList")) {
				images.add(request.url(image.getAsString()));
			}
			product.add("imgUrlList", images);
			Rows.collect(store, request, product, "myshop_product", row.get("id").getAsString());
			JsonArray recommend = new JsonArray();
			for (JsonObject other : store.find("products", r -> r != row && r.getAsJsonArray("tags").asList().stream()
					.anyMatch(tag -> row.getAsJsonArray("tags").contains(tag)))) {
				JsonObject item = new JsonObject();
				item.addProperty("referId", other.get("id").getAsString());
				item.addProperty("title", other.get("title").getAsString());
				item.addProperty("image", Rows.image(request, other));
				item.addProperty("payPrice", other.get("payPrice").getAsInt());
				recommend.add(item);
			}
			if (recommend.size() > 0) {
				product.add("itemList", recommend);
			}
			product.add("share", share(request, row, "product"));
			JsonObject data = new JsonObject();
			data.add("product", product);
			data.add("page", comments(store, request, "myshop_product", row));
			return Reply.ok(data);
		});
		// ArticleEntity: the article with its collect state, content and share, and a page of its comments
		server.route("/j/myshop/articleinfo/getArticleInfoById", request -> {
			JsonObject row = store.byField("articles", "id", request.param("articleId"));
			if (row == null) {
				return Reply.status("1");
			}
			JsonObject article = new JsonObject();
			article.addProperty("id", row.get("id").getAsString());
			article.addProperty("title", row.get("title").getAsString());
			article.addProperty("headImage", Rows.image(request, row));
			Rows.collect(store, request, article, "myshop_article", row.get("id").getAsString());
			JsonObject content = new JsonObject();
			content.addProperty("content", row.get("content").getAsString());
			article.add("articleData", content);
			article.add("share", share(request, row, "article"));
			JsonObject data = new JsonObject();
			data.add("article", article);
			data.add("page", comments(store, request, "myshop_article", row));
			return Reply.ok(data);
		});
		// SingleSelectionEntity: the subject with its collect state, its products and articles (SubjectListItem)
		// and share, and a page of its comments
		server.route("/j/myshop/subject/getSubjectById", request -> {
			JsonObject row = store.byField("subjects", "id", request.param("subjectId"));
			if (row == null) {
				return Reply.status("1");
			}
			JsonObject subject = row.deepCopy();
			subject.remove("items");
			subject.addProperty("headImage", Rows.image(request, row));
			Rows.collect(store, request, subject, "myshop_subject", row.get("id").getAsString());
			JsonArray items = new JsonArray();
			for (JsonElement ref : row.getAsJsonArray("items")) {
				JsonObject item = Rows.item(store, request, ref.getAsJsonObject());
				JsonObject target = store.byField(Rows.table(item.get("referType").getAsString()), "id", item.get("referId").getAsString());
				item.addProperty("subTitle", ref.getAsJsonObject().get("subTitle").getAsString());
				item.addProperty("subDesc", ref.getAsJsonObject().get("subDesc").getAsString());
				Rows.collect(store, request, item, Rows.collectType(item.get("referType").getAsString()), item.get("referId").getAsString());
				if (target.has("payPrice")) {
					item.addProperty("description", target.get("description").getAsString());
					for (String field : new String[] {"isOtcString", "typeString", "isInsuranceString", "efficacy", "payPrice"}) {
						item.add(field, target.get(field));
					}
				} else {
					item.addProperty("description", target.get("content").getAsString());
				}
				items.add(item);
			}
			subject.add("itemList", items);
			subject.add("share", share(request, row, "subject"));
			JsonObject data = new JsonObject();
			data.add("subject", subject);
			data.add("page", comments(store, request, "myshop_subject", row));
			return Reply.ok(data);
		});
		// CollectionEntity: "0" once the comment (Content) by createUserId, a reply when toUserId is given, is on the
		// target; "1" for an unknown user or target or an empty comment
		server.route("/j/myshop/comment/save", request -> {
			JsonObject user = store.byField("users", "userId", request.param("createUserId"));
			String targetType = request.param("targetType");
			String table = targetType.equals("myshop_product") ? "products" : targetType.equals("myshop_subject") ? "subjects"
					: targetType.equals("myshop_article") ? "articles" : null;
			String content = request.param("Content").trim();
			if (user == null || table == null || store.byField(table, "id", request.param("targetId")) == null || content.isEmpty()) {
				return Reply.status("1");
			}
			JsonObject comment = new JsonObject();
			comment.addProperty("targetType", targetType);
			comment.addProperty("targetId", request.param("targetId"));
			comment.addProperty("createUserId", user.get("userId").getAsString());
			comment.addProperty("createUserName", user.get("realName").getAsString());
			comment.addProperty("headImg", user.get("photo").getAsString());
			JsonObject to = store.byField("users", "userId", request.param("toUserId"));
			if (to != null) {
				comment.addProperty("toUserName", to.get("realName").getAsString());
			}
			comment.addProperty("content", content);
			comment.addProperty("createTime", System.currentTimeMillis());
			store.insert("comments", comment);
			return Reply.ok();
		});
		// AddShopEntity: "0" once num more of the product are in the user's cart line; "1" for an unknown user or
		// product, a num under 1 or more than the stock
		server.route("/j/myshop/mycart/add", request -> {
			String userId = request.param("userId");
			JsonObject product = store.byField("products", "id", request.param("productId"));
			int num = request.intParam("num", 0);
			if (store.byField("users", "userId", userId) == null || product == null || num < 1) {
				return Reply.status("1");
			}
			synchronized (store) {
				JsonObject line = store.first("cart", row -> row.get("userId").getAsString().equals(userId)
						&& row.get("productId").getAsString().equals(request.param("productId")));
				int total = num + (line == null ? 0 : line.get("num").getAsInt());
				if (total > product.get("stockNum").getAsInt()) {
					return Reply.status("1");
				}
				if (line == null) {
					line = new JsonObject();
					line.addProperty("id", String.valueOf(store.nextId()));
					line.addProperty("userId", userId);
					line.addProperty("productId", product.get("id").getAsString());
					store.insert("cart", line);
				}
				line.addProperty("num", total);
			}
			return Reply.ok();
		});
		// ShareScoreEntity: "0" with the score given for a share (none when no one is logged in), "1" for an unknown
		// user or type, "2" once today's shares have had their score
		server.route("/portal/score/giveScore.html", request -> {
			String userId = request.param("userId");
			if (userId.isEmpty()) {
				return shareScore(0);
			}
			if (store.byField("users", "userId", userId) == null || !request.param("type").equals(SHARE_TYPE)) {
				return Reply.status("1", "用户或积分类型不存在");
			}
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			synchronized (store) {
				if (store.find("scoreLogs", row -> row.get("userId").getAsString().equals(userId) && row.get("scoreType").getAsString().equals("分享")
						&& row.get("scoreDate").getAsString().startsWith(today)).size() >= SHARES_A_DAY) {
					return Reply.status("2", "今天分享送的积分已达上限");
				}
				ScoreRoutes.change(store, userId, SHARE_SCORE, "分享");
			}
			return shareScore(SHARE_SCORE);
		});
	}

	private static JsonObject shareScore(int score) {
		JsonObject data = new JsonObject();
		data.addProperty("giveScore", score);
		JsonObject answer = Reply.status("0", "分享成功，");
		answer.add("data", data);
		return answer;
	}

	/** {title, url, img} to share: the row's title, its page and its picture. */
	private static JsonObject share(ApiServer.Request request, JsonObject row, String kind) {
		JsonObject share = new JsonObject();
		share.addProperty("title", row.get("title").getAsString());
		share.addProperty("url", request.url("/m/webshop/" + kind + "/" + row.get("id").getAsString()));
		share.addProperty("img", Rows.image(request, row));
		return share;
	}

	/** A page ({list}) of the target's comments, the latest first, each with its writer's picture made absolute. */
	private static JsonObject comments(Store store, ApiServer.Request request, String targetType, JsonObject target) {
		List<JsonObject> rows = store.find("comments", row -> row.get("targetType").getAsString().equals(targetType)
				&& row.get("targetId").getAsString().equals(target.get("id").getAsString()));
		rows.sort(Comparator.comparing(row -> -row.get("createTime").getAsLong()));
		return new Page<JsonObject>(request, rows, 10).json(row -> {
			JsonObject comment = row.deepCopy();
			comment.remove("targetType");
			comment.remove("targetId");
			comment.addProperty("headImg", request.url(row.get("headImg").getAsString()));
			return comment;
		});
	}
}
