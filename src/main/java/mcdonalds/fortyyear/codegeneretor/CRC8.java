package mcdonalds.fortyyear.codegeneretor;

/**
 * CRC-8 with the polynomial x^8 + x^2 + x + 1 (0x07), initial value 0, bits taken most significant
 * first and no final xor. Since nothing is xored out, the CRC over data followed by its own CRC
 * byte is 0, which is how RedeemCoder checks a code.
 */
public class CRC8 {

	private static final int POLYNOMIAL = 0x07;

	/**
	 * Returns the CRC of the first length bytes of data.
	 */
	public static byte calc(byte[] data, int length) {
		int crc = 0;
		for (int i = 0; i < length; i++) {
			crc ^= data[i] & 0xFF;
			for (int bit = 0; bit < 8; bit++) {
				if ((crc & 0x80) != 0) {
					crc = ((crc << 1) ^ POLYNOMIAL) & 0xFF;
				} else {
					crc = (crc << 1) & 0xFF;
				}
			}
		}
		return (byte) crc;
	}
}
