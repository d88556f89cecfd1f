package mcdonalds.core.redeemer;

import android.util.Log;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Creates and checks nine-digit redeem codes: six random digits followed by a three-digit checksum
 * from CRC8.calc over the bytes of those digits. validateData splits a code back apart, appends
 * the checksum as a byte and accepts the code when CRC8.calc over the whole array gives 0.
 */
public class RedeemCoder {

    private static final int DATA_LENGTH = 6;
    private static final int CRC_LENGTH = 3;

    private static final Random rnd = new SecureRandom();

    public static String generateRedeemCode()
    {
        String redeemCode = "";
        for( int i = 0; i < DATA_LENGTH; i++ )
        {
            redeemCode += rnd.nextInt(9);
        }
        String redeemCodeCrc = getDataCrc(redeemCode);

        Log.d("CardsAdapter", "redeemCode: "+ redeemCode );
        Log.d("CardsAdapter", "redeemCode Crc: "+ redeemCodeCrc );

        redeemCode += redeemCodeCrc;
        return redeemCode;
    }

    public static boolean validateData(String data)
    {
        boolean ret = false;
        // Any length other than nine is rejected before parsing; a nine-character string whose
        // last three characters are not digits makes parseInt throw NumberFormatException.
        if( data.length() != (DATA_LENGTH + CRC_LENGTH) )
        {
            return false;
        }

        String dataCode = data.substring(0, data.length() - CRC_LENGTH);
        String dataCRC  = data.substring(data.length() - CRC_LENGTH);

        Log.d("CardsAdapter", "Validate" );
        Log.d("CardsAdapter", "Crc data: "+ dataCode );
        Log.d("CardsAdapter", "Crc dataCRC: "+ dataCRC );

        byte bytes[] = new byte[dataCode.length() + 1];
        byte tmpBytes[] = dataCode.getBytes();
        int i = 0;
        for(byte tmp : tmpBytes) {
            bytes[i++] = tmp;
        }
        int intCrc = Integer.parseInt(dataCRC, 10);

        Log.d("CardsAdapter", "Crc value: "+ intCrc );

        // Undoes the shift in getDataCrc: "123" gives 123 - 128 = -5, stored in the extra last
        // slot of bytes.
        bytes[i] = (byte)(intCrc - 128);

        Log.d("CardsAdapter", "Crc value2: "+ bytes[i] );
        byte sCrc = CRC8.calc(bytes, bytes.length);

        Log.d("CardsAdapter", "Crc result: "+ sCrc );
        if( sCrc == 0 ) {
            ret = true;
        }
        return ret;
    }

    private static String getDataCrc( String data )
    {
        byte bytes[] = data.getBytes();
        int i = CRC8.calc(bytes, bytes.length);

        Log.d("CardsAdapter", "Int value: "+ i );
        // The checksum is a signed byte from -128 to 127. Adding 128 moves it into 0 to 255 so it
        // fits three unsigned digits, e.g. -5 becomes 123 and is written "123".
        i += Byte.MAX_VALUE + 1;
        String ret = String.format("%03d", i);

        Log.d("CardsAdapter", "Int value2: "+ i );
        return ret;
    }

}
