/*
 * Stand-in for the pay server, written from the client's calls (not the real server): the data
 * the stub server starts with (its merchant, app, card types, fee points, help text and test
 * cards) and the placeholder icons it serves.
 */
package com.mellario.pay.stub;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Catalogue {
	public static final String MERCHANT_ID = "1000001";
	public static final String MERCHANT_SIGN = "5f2b7c9d1e3a4086";
	public static final String APP_ID = "2000001";
	/** Number the SMS channel's pay SMS go to. */
	public static final String SP_CODE = "10661234";

	public static final int MOBILE_CARD = 1;
	public static final int UNICOM_CARD = 2;
	public static final int TELECOM_CARD = 3;
	/** Bank cards; only the debit card asks for an SMS verification code. */
	public static final int DEBIT_CARD = 58;
	public static final int CREDIT_CARD = 200;

	/** Test cards known at start: number, password (null for bank cards); balances in fen. */
	public static final String MOBILE_CARD_NUM = "13800000000000001";
	public static final String MOBILE_CARD_PWD = "100000000000000001";
	public static final String UNICOM_CARD_NUM = "138000000000002";
	public static final String UNICOM_CARD_PWD = "1000000000000000002";
	public static final String TELECOM_CARD_NUM = "1380000000000000003";
	public static final String TELECOM_CARD_PWD = "100000000000000003";
	public static final String DEBIT_CARD_NUM = "6222000000000000058";
	public static final String CREDIT_CARD_NUM = "4367000000000200";
	public static final int PREPAID_BALANCE = 10000;
	public static final int BANK_BALANCE = 100000;

	/** Fee points in fen, largest first: one pay SMS or game-base billing point each. */
	static final int[] FEE_POINTS = { 1000, 500, 200, 100 };

	static final String HELP_TITLE = "充值帮助";
	static final String HELP_TEXT = "1. 选择充值方式，按提示输入卡号、密码或银行卡信息后提交。<br/>"
			+ "2. 提交后可点击“查询”或在“充值查询”中查看充值结果。<br/>"
			+ "3. 如有疑问，请致电支付客服专线。";

	/** One card type of the charge center. */
	static final class CardType {
		final int index;
		final String name;
		final int numLen;
		final int pwdLen;
		final List<Integer> amounts;
		final boolean bank;
		final boolean needsCode;
		final String[] monitorNums;
		final String help;

		CardType(int index, String name, int numLen, int pwdLen, List<Integer> amounts, boolean bank,
				boolean needsCode, String[] monitorNums, String help) {
			this.index = index;
			this.name = name;
			this.numLen = numLen;
			this.pwdLen = pwdLen;
			this.amounts = amounts;
			this.bank = bank;
			this.needsCode = needsCode;
			this.monitorNums = monitorNums;
			this.help = help;
		}
	}

	static final Map<Integer, CardType> CARD_TYPES = new LinkedHashMap<Integer, CardType>();

	static {
		List<Integer> bankAmounts = Arrays.asList(10, 20, 50, 100, 200, 500);
		add(new CardType(MOBILE_CARD, "移动充值卡", 17, 18, Arrays.asList(10, 20, 30, 50, 100, 300, 500), false,
				false, new String[0], "选择充值金额，输入17位卡号和18位密码后提交。"));
		add(new CardType(UNICOM_CARD, "联通充值卡", 15, 19, Arrays.asList(20, 30, 50, 100, 300, 500), false,
				false, new String[0], "选择充值金额，输入15位卡号和19位密码后提交。"));
		add(new CardType(TELECOM_CARD, "电信充值卡", 19, 18, Arrays.asList(50, 100), false, false,
				new String[0], "选择充值金额，输入19位卡号和18位密码后提交。"));
		add(new CardType(DEBIT_CARD, "储蓄卡", 0, 0, bankAmounts, true, true, new String[] { "95588", "1065795555" },
				"请输入15-19位银行卡号、持卡人信息及银行预留手机号，收到短信验证码后输入并确认。"));
		add(new CardType(CREDIT_CARD, "信用卡", 0, 0, bankAmounts, true, false, new String[0],
				"请输入15-19位信用卡号、持卡人信息、开户地区及手机号后提交。"));
	}

	private static void add(CardType type) {
		CARD_TYPES.put(type.index, type);
	}

	private Catalogue() {
	}

	/** Code of a fee point, e.g. 500 fen gives "005". */
	static String pointCode(int fen) {
		return String.format("%03d", fen / 100);
	}

	/** A 16x16 PNG of one colour taken from the name. */
	static byte[] icon(String name) {
		int rgb = name.hashCode() & 0xffffff;
		byte[] raw = new byte[16 * (1 + 16 * 3)];
		for (int y = 0, p = 0; y < 16; y++) {
			raw[p++] = 0;
			for (int x = 0; x < 16; x++) {
				raw[p++] = (byte) (rgb >> 16);
				raw[p++] = (byte) (rgb >> 8);
				raw[p++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		byte[] buffer = new byte[1024];
		int length = deflater.deflate(buffer);
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2)
				.put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", Arrays.copyOf(buffer, length));
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(typeBytes);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
