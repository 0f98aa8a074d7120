/*
 * Stand-in for the pay server, written from the client's calls (not the real server): the
 * third-party charge paths (third/*.do). The client posts "request params&order string&phone
 * params" (ParamBuilder, not URL-encoded, null values as the text "null"); the order string's
 * merchantId and merchantSign identify the merchant. Charges are decided from the card data held
 * here and close after the configured number of "processing" answers.
 */
package com.mellario.pay.stub;

import com.mellario.pay.stub.Catalogue.CardType;
import com.mellario.pay.stub.PayServerStub.Merchant;
import com.mellario.payment.android.model.common.ResponseInfo;
import com.mellario.payment.android.model.third.CardConstraint;
import com.mellario.payment.android.model.third.CardInfo;
import com.mellario.payment.android.model.third.CardInfoMenu;
import com.mellario.payment.android.model.third.CardResult;
import com.mellario.payment.android.model.third.Grid;
import com.mellario.payment.android.model.third.HelpInfo;
import com.mellario.payment.android.model.third.MainMenu;
import com.mellario.payment.android.model.third.PayResultInfo;
import com.mellario.payment.android.model.third.ValidateResult;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

final class ChargeDesk {
	static final class Card {
		final int index;
		final String password;
		int balance;

		Card(int index, String password, int balance) {
			this.index = index;
			this.password = password;
			this.balance = balance;
		}
	}

	private static final class Charge {
		final String merchantId;
		final PayResultInfo record;
		CardType type;
		String cardNum;
		String password;
		/** The verification code sent, until the charge is confirmed. */
		String code;
		int looks;

		Charge(String merchantId, PayResultInfo record) {
			this.merchantId = merchantId;
			this.record = record;
		}
	}

	private final PayServerStub stub;
	final Map<String, Card> cards = new HashMap<String, Card>();
	final List<PayServerStub.Sms> outbox = new ArrayList<PayServerStub.Sms>();
	int pendingLooks = 1;
	final Set<Integer> unconstrained = new HashSet<Integer>();
	private final Map<String, Charge> charges = new LinkedHashMap<String, Charge>();
	private final SecureRandom random = new SecureRandom();
	private long chargeCount;

	ChargeDesk(PayServerStub stub) {
		this.stub = stub;
	}

	/** The int value of a parameter, or -1. */
	static int number(String text) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String value(Map<String, String> params, String key) {
		String value = params.get(key);
		return value == null || value.equals("null") || value.isEmpty() ? null : value;
	}

	/** null when the path is unknown. */
	ResponseInfo handle(String path, Map<String, String> params) {
		String merchantId = params == null ? null : params.get("merchantId");
		Merchant merchant = stub.merchants.get(merchantId);
		if (merchant == null) {
			return PayServerStub.fail(402, "商户不存在");
		}
		if (!merchant.sign.equals(params.get("merchantSign"))) {
			return PayServerStub.fail(401, "商户验证失败，请退出后重试");
		}
		switch (path) {
		case "third/index.do":
			return PayServerStub.ok(mainMenu(merchant));
		case "third/card.do":
			return card(merchant, number(params.get("funTypeId")), number(params.get("funData")));
		case "third/commit.do":
			return commit(merchantId, merchant, params);
		case "third/check.do":
			return PayServerStub.ok(check(value(params, "cardNum"), number(params.get("cardIndex"))));
		case "third/confirm.do":
			return confirm(merchantId, params);
		case "third/record/show.do":
			return show(merchantId, value(params, "skyChargeId"));
		case "third/record/list.do":
			return list(merchantId, number(params.get("days")), number(params.get("startIndex")),
					number(params.get("itemsPerPage")));
		default:
			return null;
		}
	}

	private MainMenu mainMenu(Merchant merchant) {
		List<Grid> grids = new ArrayList<Grid>();
		grids.add(grid(0, 0, "充值查询", null, true));
		grids.add(grid(9, 0, "帮助", null, true));
		for (Map.Entry<Integer, Boolean> card : merchant.cards.entrySet()) {
			grids.add(grid(6, card.getKey(), Catalogue.CARD_TYPES.get(card.getKey()).name, iconUrl(card.getKey()),
					card.getValue()));
		}
		MainMenu menu = new MainMenu();
		menu.setGridList(grids);
		return menu;
	}

	private static Grid grid(int type, int data, String name, String imageUrl, boolean enable) {
		Grid grid = new Grid();
		grid.setGridType(type);
		grid.setData(data);
		grid.setName(name);
		grid.setImageUrl(imageUrl);
		grid.setEnable(enable);
		return grid;
	}

	private String iconUrl(int cardIndex) {
		return stub.baseUrl() + "icons/card" + cardIndex + ".png";
	}

	private ResponseInfo card(Merchant merchant, int funTypeId, int funData) {
		if (funTypeId == 9) {
			return PayServerStub.ok(help(Catalogue.HELP_TITLE, Catalogue.HELP_TEXT));
		}
		CardType type = Catalogue.CARD_TYPES.get(funData);
		if (funTypeId != 6 && funTypeId != 13) {
			return PayServerStub.fail(400, "不支持的请求");
		} else if (type == null || !Boolean.TRUE.equals(merchant.cards.get(funData))) {
			return PayServerStub.fail(404, "该充值方式暂不可用");
		} else if (funTypeId == 13) {
			return PayServerStub.ok(help(type.name + "充值说明", type.help));
		}
		CardInfo cardInfo = new CardInfo();
		cardInfo.setCardIndex(type.index);
		cardInfo.setSmallImageUrl(iconUrl(type.index));
		cardInfo.setAmountItems(new ArrayList<Integer>(type.amounts));
		Map<String, String> tips = new HashMap<String, String>();
		tips.put("cardNumTip", type.bank ? "请输入15-19位银行卡号" : "请输入" + type.numLen + "位卡号");
		if (!type.bank) {
			tips.put("cardPwdTip", "请输入" + type.pwdLen + "位密码");
		}
		cardInfo.setTips(tips);
		CardConstraint constraint = new CardConstraint();
		constraint.setNumLen(type.numLen);
		constraint.setPwdLen(type.pwdLen);
		CardInfoMenu menu = new CardInfoMenu();
		menu.setCardInfo(cardInfo);
		menu.setAmountMapList(new ArrayList<Integer>(type.amounts));
		menu.setConstraints(new ArrayList<CardConstraint>(
				unconstrained.contains(type.index) ? Arrays.asList() : Arrays.asList(constraint)));
		menu.setTitle("<b>" + type.name + "充值</b>");
		menu.setTip1(type.help);
		menu.setTip2(type.help);
		menu.setNeedMonitorSms(type.needsCode);
		menu.setMonitorNums(type.monitorNums);
		return PayServerStub.ok(menu);
	}

	private static HelpInfo help(String title, String data) {
		HelpInfo help = new HelpInfo();
		help.setTitle(title);
		help.setData(data);
		return help;
	}

	private ValidateResult check(String cardNum, int cardIndex) {
		ValidateResult result = new ValidateResult();
		Card card = cardNum == null ? null : cards.get(cardNum);
		if (cardNum == null || !cardNum.matches("\\d{15,19}")) {
			result.setErrorMessage("银行卡号应为15-19位数字");
		} else if (card == null || card.index != cardIndex) {
			result.setErrorMessage("暂不支持该银行卡，请更换其他银行卡");
		} else {
			result.setValid(true);
		}
		return result;
	}

	private static CardResult cardResult(String skyChargeId, boolean needReInput, boolean certNoReInput,
			String failCode, String tip, String certNoTip) {
		CardResult result = new CardResult();
		result.setSkyChargeId(skyChargeId);
		result.setNeedReInput(needReInput);
		result.setCertNoReInput(certNoReInput);
		result.setFailCode(failCode);
		result.setTip(tip);
		result.setCertNoTip(certNoTip);
		return result;
	}

	private ResponseInfo commit(String merchantId, Merchant merchant, Map<String, String> params) {
		CardType type = Catalogue.CARD_TYPES.get(number(params.get("cardIndex")));
		if (type == null || !Boolean.TRUE.equals(merchant.cards.get(type.index))) {
			return PayServerStub.fail(404, "该充值方式暂不可用");
		}
		int amount = number(params.get("cardAmount"));
		int price = number(params.get("price"));
		String cardNum = value(params, "cardNum");
		String password = value(params, "cardPasswd");
		String phone = value(params, "mobiPhone");
		String name = value(params, "buyerName");
		String id = value(params, "buyerId");
		String area = value(params, "buyerBankCity");
		String error = null;
		if (!type.amounts.contains(amount) && (price < 100 || amount != price / 100)) {
			error = "请选择正确的充值金额";
		} else if (!type.bank && (cardNum == null || cardNum.length() != type.numLen || password == null
				|| password.length() != type.pwdLen)) {
			error = "卡号或密码位数不正确";
		} else if (type.bank && !check(cardNum, type.index).isValid()) {
			error = check(cardNum, type.index).getErrorMessage();
		} else if (type.bank && (name == null || name.length() < 2)) {
			error = "请输入持卡人姓名";
		} else if (type.bank && (id == null || id.length() != 15 && id.length() != 18)) {
			error = "身份证号码不正确";
		} else if (type.bank && (phone == null || !phone.matches("1\\d{10}"))) {
			error = "手机号码不正确";
		} else if (type.index == Catalogue.CREDIT_CARD && (area == null || area.length() < 2)) {
			error = "请输入开户地区";
		}
		if (error != null) {
			return PayServerStub.ok(cardResult(null, true, false, "1", error, null));
		}
		PayResultInfo record = new PayResultInfo();
		record.setPayType(type.name);
		record.setPaymentAccount(cardNum);
		record.setRequestAmount(amount * 100);
		Charge charge = new Charge(merchantId, record);
		charge.type = type;
		charge.cardNum = cardNum;
		charge.password = password;
		String skyChargeId = store(charge);
		if (type.needsCode) {
			charge.code = String.format("%06d", random.nextInt(1000000));
			outbox.add(new PayServerStub.Sms(type.monitorNums[0], phone,
					"【支付中心】您的支付验证码为" + charge.code + "，请勿向他人泄露。"));
			setStatus(record, 1, "等待验证");
			return PayServerStub.ok(cardResult(skyChargeId, false, true, "0", "请输入短信验证码完成支付",
					"验证码已发送至手机" + phone.substring(0, 3) + "****" + phone.substring(7)));
		}
		setStatus(record, 1, "处理中");
		return PayServerStub.ok(cardResult(skyChargeId, false, false, "0", "充值请求已提交，请稍后查询充值结果", null));
	}

	private ResponseInfo confirm(String merchantId, Map<String, String> params) {
		Charge charge = charges.get(value(params, "skyChargeId"));
		if (charge == null || !charge.merchantId.equals(merchantId)) {
			return PayServerStub.fail(404, "订单不存在");
		} else if (charge.code == null) {
			return PayServerStub.fail(400, "该订单无需验证");
		} else if (!charge.code.equals(value(params, "certCode"))) {
			return PayServerStub.ok(cardResult(charge.record.getSkyChargeId(), false, true, "2", "验证码错误",
					"验证码错误，请重新输入"));
		}
		charge.code = null;
		setStatus(charge.record, 1, "处理中");
		return PayServerStub.ok(cardResult(charge.record.getSkyChargeId(), false, false, "0",
				"支付请求已提交，请稍后查询支付结果", null));
	}

	private ResponseInfo show(String merchantId, String skyChargeId) {
		Charge charge = charges.get(skyChargeId);
		if (charge == null || !charge.merchantId.equals(merchantId)) {
			return PayServerStub.ok(null);
		}
		if (charge.type != null && charge.code == null && !charge.record.isClosed()) {
			if (charge.looks >= pendingLooks) {
				close(charge);
			} else {
				charge.looks++;
			}
		}
		return PayServerStub.ok(charge.record);
	}

	private void close(Charge charge) {
		PayResultInfo record = charge.record;
		Card card = cards.get(charge.cardNum);
		String failure = null;
		if (card == null || card.index != charge.type.index
				|| !charge.type.bank && !Objects.equals(card.password, charge.password)) {
			failure = charge.type.bank ? "银行卡无效" : "卡号或密码错误";
		} else if (card.balance < record.getRequestAmount()) {
			failure = "卡内余额不足";
		}
		record.setClosed(true);
		if (failure == null) {
			card.balance -= record.getRequestAmount();
			record.setRealAmount(record.getRequestAmount());
			record.setSuccess(true);
			setStatus(record, 4, "充值成功");
		} else {
			record.setRemark(failure);
			setStatus(record, 5, "充值失败");
		}
	}

	private static void setStatus(PayResultInfo record, int statusCode, String status) {
		record.setStatusCode(statusCode);
		record.setStatus(status);
	}

	private ResponseInfo list(String merchantId, int days, int startIndex, int itemsPerPage) {
		if (days < 1 || startIndex < 0 || itemsPerPage < 1) {
			return PayServerStub.fail(400, "查询参数错误");
		}
		long since = System.currentTimeMillis() - days * 24L * 3600 * 1000;
		List<PayResultInfo> records = new ArrayList<PayResultInfo>();
		for (Charge charge : charges.values()) {
			if (charge.merchantId.equals(merchantId) && charge.record.getCreateTime().getTime() >= since) {
				records.add(0, charge.record);
			}
		}
		records.sort(Comparator.comparing(PayResultInfo::getCreateTime).reversed());
		int end = Math.min(records.size(), startIndex + itemsPerPage);
		return PayServerStub.ok(new ArrayList<PayResultInfo>(records.subList(Math.min(startIndex, end), end)));
	}

	String addRecord(String merchantId, PayResultInfo record) {
		return store(new Charge(merchantId, record));
	}

	private String store(Charge charge) {
		if (charge.record.getSkyChargeId() == null) {
			chargeCount++;
			charge.record.setSkyChargeId(String.valueOf(60000000 + chargeCount));
		}
		if (charge.record.getCreateTime() == null) {
			charge.record.setCreateTime(new Date());
		}
		charges.put(charge.record.getSkyChargeId(), charge);
		return charge.record.getSkyChargeId();
	}
}
