package mcdonalds.fortyyear.codegeneretor;

import android.util.Log;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Builds and checks nine-digit redeem codes: six random digits followed by a three-digit checksum
 * derived from CRC8 of those digits.
 */
public class RedeemCoder {

	private static final int DATA_LENGTH = 6;
	private static final int CRC_LENGTH = 3;
	/**
	 * SecureRandom keeps the data digits from being predictable from earlier codes.
	 */
	private static final Random rnd = new SecureRandom();

	/**
	 * Returns DATA_LENGTH random digits followed by their CRC_LENGTH-digit checksum.
	 */
	public static String generateRedeemCode() {
		String redeemCode = "";

		// Each pass appends one digit, so the data part is always exactly DATA_LENGTH characters.
		for (int i = 0; i < DATA_LENGTH; i++) {
			redeemCode += rnd.nextInt(9);
		}

		String redeemCodeCrc = getDataCrc(redeemCode);

		Log.d("CardsAdapter", "redeemCode: " + redeemCode);
		Log.d("CardsAdapter", "redeemCode Crc: " + redeemCodeCrc);

		return redeemCode + redeemCodeCrc;
	}

	/**
	 * Accepts only codes of exactly DATA_LENGTH + CRC_LENGTH characters; any other length returns
	 * false without parsing.
	 */
	public static boolean validateData(String code) {
		boolean valid = false;

		if (code.length() == DATA_LENGTH + CRC_LENGTH) {

			String data = code.substring(0, code.length() - CRC_LENGTH); // pass
																			// without
																			// CRC
																			// digits
			String dataCRC = code.substring(code.length() - CRC_LENGTH); // CRC
																			// digits
			Log.d("CardsAdapter", "Validate");
			Log.d("CardsAdapter", "Crc data: " + data);
			Log.d("CardsAdapter", "Crc dataCRC: " + dataCRC);

			// One extra slot holds the checksum byte after the data bytes.
			byte[] input = new byte[data.getBytes().length + 1];
			int index = 0;

			for (byte d : data.getBytes()) {
				input[index++] = d;
			}

			// The length check guarantees three characters here, but non-digit characters would
			// make parseInt throw.
			int value = Integer.parseInt(dataCRC, 10);

			Log.d("CardsAdapter", "Crc value: " + value);

			// Reverses the +128 shift in getDataCrc, e.g. "123" -> 123 -> -5, restoring the signed
			// byte.
			input[index] = (byte) (value - 128);

			Log.d("CardsAdapter", "Crc value2: " + input[index]);

			byte result = CRC8.calc(input, input.length);

			Log.d("CardsAdapter", "Crc result: " + result);

			// The code counts as valid only when CRC8 over the data plus its appended checksum
			// byte comes out as zero.
			valid = result == 0;
		}

		return valid;
	}

	/**
	 * Shifts the signed CRC byte from -128..127 into 0..255 and zero-pads it to three digits, e.g.
	 * -5 -> 123 -> "123", 0 -> 128, -128 -> "000".
	 */
	private static String getDataCrc(String data) {
		byte[] input = data.getBytes();
		int value = CRC8.calc(input, input.length);

		Log.d("CardsAdapter", "Int value: " + value);

		value += 128;

		String formattedValue = String.format("%0" + CRC_LENGTH + "d", value);
		Log.d("CardsAdapter", "Int value2: " + value);

		return formattedValue;
	}

}
