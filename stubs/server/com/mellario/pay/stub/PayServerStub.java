/*
 * Stand-in for the pay server, written from the client's calls (not the real server): an in-memory
 * HTTP server on 127.0.0.1 and a free port. It takes order commits (answering the billing channel
 * for the order's app), serves plug-in updates and keeps their error reports, serves placeholder
 * icons, and hands the third-party charge paths to ChargeDesk. Replies are framed as the client
 * reads them: the JSON of a ResponseInfo (FormObjectConverter) whose responseData is the JSON of
 * the model. Tests set its data through the public methods.
 */
package com.mellario.pay.stub;

import com.mellario.pay.plugin.v1181.common.util.FormObjectConverter;
import com.mellario.payment.android.model.common.GameBaseChannelInfo;
import com.mellario.payment.android.model.common.GameBaseInfo;
import com.mellario.payment.android.model.common.OperatorChannelInfo;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.sms.CommitOrderInfo;
import com.mellario.payment.android.model.sms.PaySmsInfo;
import com.mellario.payment.android.model.sms.RetApkInfo;
import com.mellario.payment.android.model.sms.SmsSynDataInfo;
import com.mellario.payment.android.model.third.PayResultInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PayServerStub implements AutoCloseable {
	/** What the order commit answers for an app's orders. */
	public enum ChannelKind {
		/** SMS channel (payMethod 100), one pay SMS per fee point of the price. */
		SMS,
		/** Simulated payment (result 418). */
		SIMULATED,
		/** An SMS channel with no SMS (fails the client's check) and a valid SMS reserve channel. */
		RESERVE,
		/** A valid SMS channel with a valid SMS reserve channel (used when an SMS fails to send). */
		SMS_WITH_RESERVE,
		/** An SMS channel with no SMS and no reserve channel. */
		INVALID,
		/** Game-base channel (payMethod 101), one billing point per fee point of the price. */
		GAME_BASE
	}

	/** An SMS the server sent (to the buyer's phone). */
	public static final class Sms {
		public final String from;
		public final String to;
		public final String text;

		Sms(String from, String to, String text) {
			this.from = from;
			this.to = to;
			this.text = text;
		}
	}

	/** An order the commit accepted. */
	public static final class Order {
		public final String payId;
		public final String systemId;
		public final String appId;
		public final String orderId;
		public final int priceFen;
		public final ChannelKind kind;
		int reportedPriceFen = -1;

		Order(String payId, String systemId, String appId, String orderId, int priceFen, ChannelKind kind) {
			this.payId = payId;
			this.systemId = systemId;
			this.appId = appId;
			this.orderId = orderId;
			this.priceFen = priceFen;
			this.kind = kind;
		}

		/** Amount paid as the client's sync data later reported it, or -1 before any report. */
		public int reportedPriceFen() {
			return reportedPriceFen;
		}
	}

	static final class Merchant {
		final String sign;
		/** Card indexes of the charge center, in menu order, and whether each is enabled. */
		final Map<Integer, Boolean> cards = new LinkedHashMap<Integer, Boolean>();

		Merchant(String sign) {
			this.sign = sign;
		}
	}

	private static final class App {
		final String merchantId;
		ChannelKind kind;
		RetApkInfo update;
		boolean updateGone;

		App(String merchantId, ChannelKind kind) {
			this.merchantId = merchantId;
			this.kind = kind;
		}
	}

	private static final int UPDATE_FILE_SIZE = 48 * 1024;

	final Map<String, Merchant> merchants = new HashMap<String, Merchant>();
	private final Map<String, App> apps = new HashMap<String, App>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final List<Map<String, String>> errorReports = new ArrayList<Map<String, String>>();
	private final ChargeDesk desk = new ChargeDesk(this);
	private HttpServer server;
	private int orderCount;

	public PayServerStub() {
		addMerchant(Catalogue.MERCHANT_ID, Catalogue.MERCHANT_SIGN,
				Catalogue.CARD_TYPES.keySet().stream().mapToInt(Integer::intValue).toArray());
		addApp(Catalogue.APP_ID, Catalogue.MERCHANT_ID, ChannelKind.SMS);
		setCard(Catalogue.MOBILE_CARD, Catalogue.MOBILE_CARD_NUM, Catalogue.MOBILE_CARD_PWD, Catalogue.PREPAID_BALANCE);
		setCard(Catalogue.UNICOM_CARD, Catalogue.UNICOM_CARD_NUM, Catalogue.UNICOM_CARD_PWD, Catalogue.PREPAID_BALANCE);
		setCard(Catalogue.TELECOM_CARD, Catalogue.TELECOM_CARD_NUM, Catalogue.TELECOM_CARD_PWD, Catalogue.PREPAID_BALANCE);
		setCard(Catalogue.DEBIT_CARD, Catalogue.DEBIT_CARD_NUM, null, Catalogue.BANK_BALANCE);
		setCard(Catalogue.CREDIT_CARD, Catalogue.CREDIT_CARD_NUM, null, Catalogue.BANK_BALANCE);
	}

	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	@Override
	public synchronized void close() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Base URL of the running server, ending in "/". */
	public synchronized String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Registers (or replaces) a merchant whose charge center offers these catalogue cards, all enabled. */
	public synchronized void addMerchant(String merchantId, String merchantSign, int... cardIndexes) {
		Merchant merchant = new Merchant(merchantSign);
		for (int index : cardIndexes) {
			if (!Catalogue.CARD_TYPES.containsKey(index)) {
				throw new IllegalArgumentException("no card type " + index);
			}
			merchant.cards.put(index, true);
		}
		merchants.put(merchantId, merchant);
	}

	/** A disabled card still shows in the menu, greyed, and its card menu is refused. */
	public synchronized void setCardEnabled(String merchantId, int cardIndex, boolean enabled) {
		merchants.get(merchantId).cards.put(cardIndex, enabled);
	}

	/** Registers (or replaces) an app of a merchant, with the channel its orders get. */
	public synchronized void addApp(String appId, String merchantId, ChannelKind kind) {
		apps.put(appId, new App(merchantId, kind));
	}

	public synchronized void setChannel(String appId, ChannelKind kind) {
		apps.get(appId).kind = kind;
	}

	/**
	 * Offers a plug-in update with the app's channels to clients whose version (charver) is not
	 * this version; the file is served under plugin/. forceUpdate: the payment stops when it fails.
	 */
	public synchronized void offerUpdate(String appId, String version, boolean forceUpdate) {
		RetApkInfo update = new RetApkInfo();
		update.setFileName("pay_plugin_" + version + ".apk");
		update.setFileSize(UPDATE_FILE_SIZE);
		update.setVersion(version);
		update.setForceUpdate(forceUpdate);
		apps.get(appId).update = update;
	}

	/** A gone update file is still offered but answers 404, so its download fails. */
	public synchronized void setUpdateFileGone(String appId, boolean gone) {
		apps.get(appId).updateGone = gone;
	}

	/**
	 * Card data the charges are decided from: a charge on this card succeeds when the card index
	 * matches, the password matches (prepaid cards) and the balance covers the amount.
	 */
	public synchronized void setCard(int cardIndex, String cardNum, String password, int balanceFen) {
		desk.cards.put(cardNum, new ChargeDesk.Card(cardIndex, password, balanceFen));
	}

	/** The card's menu comes with an empty constraint list, so the card screen shows neither field. */
	public synchronized void setUnconstrained(int cardIndex) {
		desk.unconstrained.add(cardIndex);
	}

	/** How many record queries answer "processing" before a submitted charge closes (default 1). */
	public synchronized void setPendingLooks(int looks) {
		desk.pendingLooks = looks;
	}

	/** Adds a charge record as given (an id and createTime are filled in when missing); returns its id. */
	public synchronized String addRecord(String merchantId, PayResultInfo record) {
		return desk.addRecord(merchantId, record);
	}

	/** SMS sent since the last call, oldest first; the caller delivers them. */
	public synchronized List<Sms> takeOutbox() {
		List<Sms> sent = new ArrayList<Sms>(desk.outbox);
		desk.outbox.clear();
		return sent;
	}

	/** Plug-in download error reports (payUrl, appPackageName, errorCode, errorMsg), decoded. */
	public synchronized List<Map<String, String>> errorReports() {
		return new ArrayList<Map<String, String>>(errorReports);
	}

	public synchronized List<Order> orders() {
		return new ArrayList<Order>(orders.values());
	}

	static ResponseInfo ok(Object data) {
		ResponseInfo info = new ResponseInfo();
		info.setMsgCode(200);
		info.setResponseData(data == null ? null : FormObjectConverter.toJson(data));
		return info;
	}

	static ResponseInfo fail(int code, String tip) {
		ResponseInfo info = new ResponseInfo();
		info.setMsgCode(code);
		info.setMsgTip(tip);
		return info;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring(1);
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Object answer;
			synchronized (this) {
				answer = answer(path, body);
			}
			byte[] bytes;
			if (answer instanceof ResponseInfo) {
				bytes = FormObjectConverter.toJson(answer).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			} else if (answer instanceof byte[]) {
				bytes = (byte[]) answer;
				exchange.getResponseHeaders().set("Content-Type",
						path.startsWith("icons/") ? "image/png" : "application/octet-stream");
			} else {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} finally {
			exchange.close();
		}
	}

	/** A ResponseInfo, the bytes of a file, or null for "not found". */
	private Object answer(String path, String body) {
		if (path.equals("order/commit.do")) {
			return commitOrder(body);
		} else if (path.equals("plugin/error.do")) {
			Map<String, String> report = FormObjectConverter.parseQuery(body);
			if (report == null) {
				return fail(400, "错误报告为空");
			}
			report.replaceAll((key, value) -> URLDecoder.decode(value, StandardCharsets.UTF_8));
			errorReports.add(report);
			return ok(null);
		} else if (path.startsWith("plugin/")) {
			for (App app : apps.values()) {
				if (app.update != null && !app.updateGone && path.equals("plugin/" + app.update.getFileName())) {
					return updateFile(app.update);
				}
			}
			return null;
		} else if (path.startsWith("icons/card") && path.endsWith(".png")) {
			String index = path.substring("icons/card".length(), path.length() - ".png".length());
			return Catalogue.CARD_TYPES.containsKey(ChargeDesk.number(index)) ? Catalogue.icon(path) : null;
		} else if (path.startsWith("third/")) {
			return desk.handle(path, FormObjectConverter.parseQuery(body));
		}
		return null;
	}

	private static byte[] updateFile(RetApkInfo update) {
		byte[] line = ("pay plug-in " + update.getVersion() + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] file = new byte[(int) update.getFileSize()];
		for (int i = 0; i < file.length; i++) {
			file[i] = line[i % line.length];
		}
		return file;
	}

	private ResponseInfo commitOrder(String body) {
		CommitOrderInfo commit = (CommitOrderInfo) FormObjectConverter.fromJson(body, CommitOrderInfo.class);
		if (commit != null && commit.getSmsSynDataInfo() != null) {
			SmsSynDataInfo synData = commit.getSmsSynDataInfo();
			Order paid = orders.get(synData.getPayId());
			if (paid != null) {
				paid.reportedPriceFen = synData.getRealPrice();
			}
		}
		Map<String, String> order = commit == null ? null : commit.getCpOrderInfoMap();
		if (order == null) {
			return fail(402, "订单信息不完整");
		}
		App app = apps.get(order.get("appId"));
		if (app == null) {
			return fail(402, "应用未登记，无法支付");
		}
		if (!app.merchantId.equals(order.get("merchantId"))) {
			return fail(402, "商户与应用不符");
		}
		if (!merchants.get(app.merchantId).sign.equals(order.get("merchantSign"))) {
			return fail(402, "商户签名错误");
		}
		int price = ChargeDesk.number(order.get("price"));
		if (price < 100) {
			return fail(402, "订单金额错误");
		}
		orderCount++;
		Order accepted = new Order(String.valueOf(800000 + orderCount), order.get("appId") + "-" + orderCount,
				order.get("appId"), order.get("orderId"), price, app.kind);
		orders.put(accepted.payId, accepted);
		OperatorChannelInfo channel = channel(app.kind, accepted);
		Map<?, ?> terminal = (Map<?, ?>) FormObjectConverter.fromJson(body, Map.class);
		Object charver = terminal.get("charver");
		String clientVersion = charver instanceof Number ? String.valueOf(((Number) charver).intValue()) : null;
		if (app.update != null && !app.update.getVersion().equals(clientVersion)) {
			app.update.setDownloadUrl(baseUrl() + "plugin/" + app.update.getFileName());
			channel.setRetApkInfos(new ArrayList<RetApkInfo>(Arrays.asList(app.update)));
		}
		return ok(channel);
	}

	private static OperatorChannelInfo channel(ChannelKind kind, Order order) {
		OperatorChannelInfo channel = new OperatorChannelInfo();
		channel.setPayId(order.payId);
		channel.setSystemId(order.systemId);
		List<Integer> points = new ArrayList<Integer>();
		int rest = order.priceFen;
		for (int point : Catalogue.FEE_POINTS) {
			for (; rest >= point; rest -= point) {
				points.add(point);
			}
		}
		switch (kind) {
		case SIMULATED:
			channel.setResult(418);
			break;
		case GAME_BASE:
			List<GameBaseInfo> billings = new ArrayList<GameBaseInfo>();
			for (int point : points) {
				GameBaseInfo billing = new GameBaseInfo();
				billing.setBillingIndex(Catalogue.pointCode(point));
				billing.setPrice(point);
				billings.add(billing);
			}
			GameBaseChannelInfo gameBase = new GameBaseChannelInfo();
			gameBase.setGameBaseInfos(billings);
			channel.setPayMethod(101);
			channel.setGameBaseChannelInfo(gameBase);
			break;
		case RESERVE:
		case INVALID:
			channel.setPayMethod(100);
			channel.setPaySmsInfos(new ArrayList<PaySmsInfo>());
			if (kind == ChannelKind.RESERVE) {
				channel.setReserveOperatorChannelInfo(channel(ChannelKind.SMS, order));
			}
			break;
		default:
			List<PaySmsInfo> smsList = new ArrayList<PaySmsInfo>();
			for (int point : points) {
				PaySmsInfo sms = new PaySmsInfo();
				sms.setSmsId(smsList.size() + 1);
				sms.setPrice(point);
				sms.setSpCode(Catalogue.SP_CODE);
				sms.setFeeCode(Catalogue.pointCode(point) + "#" + order.payId);
				smsList.add(sms);
			}
			channel.setPayMethod(100);
			channel.setPaySmsInfos(smsList);
			if (kind == ChannelKind.SMS_WITH_RESERVE) {
				channel.setReserveOperatorChannelInfo(channel(ChannelKind.SMS, order));
			}
		}
		return channel;
	}
}
