/*
 * Small replacement of ZBar's Java API (net.sourceforge.zbar, a native library that no registry
 * serves), written from its callers: scans a Y800 Image for codes, handing the decoding to ZXing
 * (com.google.zxing core). setConfig(symbology, config, value) with config 0 (enable) turns a
 * symbology on or off, symbology 0 meaning all of them; all are on at first. Other settings (such
 * as the scan densities 256 and 257) do not change the result here and are accepted as they are.
 */
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageScanner {

    private static final int CONFIG_ENABLE = 0;
    private static final int SYMBOLOGY_ALL = 0;

    /** ZBar's symbology numbers and the ZXing formats that read them. */
    private static final Map<Integer, BarcodeFormat> FORMATS = new LinkedHashMap<Integer, BarcodeFormat>();

    static {
        FORMATS.put(8, BarcodeFormat.EAN_8);
        FORMATS.put(9, BarcodeFormat.UPC_E);
        FORMATS.put(10, BarcodeFormat.EAN_13);
        FORMATS.put(12, BarcodeFormat.UPC_A);
        FORMATS.put(13, BarcodeFormat.EAN_13);
        FORMATS.put(14, BarcodeFormat.EAN_13);
        FORMATS.put(25, BarcodeFormat.ITF);
        FORMATS.put(34, BarcodeFormat.RSS_14);
        FORMATS.put(35, BarcodeFormat.RSS_EXPANDED);
        FORMATS.put(38, BarcodeFormat.CODABAR);
        FORMATS.put(39, BarcodeFormat.CODE_39);
        FORMATS.put(57, BarcodeFormat.PDF_417);
        FORMATS.put(64, BarcodeFormat.QR_CODE);
        FORMATS.put(93, BarcodeFormat.CODE_93);
        FORMATS.put(128, BarcodeFormat.CODE_128);
    }

    private final Set<Integer> mEnabled = new HashSet<Integer>(FORMATS.keySet());
    private final MultiFormatReader mReader = new MultiFormatReader();
    private SymbolSet mResults = new SymbolSet(Collections.<Symbol>emptyList());

    public void setConfig(int symbology, int config, int value) {
        if (config != CONFIG_ENABLE) {
            return;
        }
        if (symbology == SYMBOLOGY_ALL) {
            if (value != 0) {
                mEnabled.addAll(FORMATS.keySet());
            } else {
                mEnabled.clear();
            }
        } else if (FORMATS.containsKey(symbology)) {
            if (value != 0) {
                mEnabled.add(symbology);
            } else {
                mEnabled.remove(symbology);
            }
        }
    }

    /** Scans the image; returns the number of codes found, which getResults then holds. */
    public int scanImage(Image image) {
        List<Symbol> symbols = new ArrayList<Symbol>();
        Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        for (Integer symbology : mEnabled) {
            formats.add(FORMATS.get(symbology));
        }
        if (!formats.isEmpty() && "Y800".equals(image.mFormat) && image.mData != null
                && image.mData.length >= image.mWidth * image.mHeight) {
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.mData, image.mWidth, image.mHeight,
                    0, 0, image.mWidth, image.mHeight, false);
            try {
                Result result = mReader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
                symbols.add(new Symbol(result.getText()));
            } catch (ReaderException e) {
                // no code in this frame
            } finally {
                mReader.reset();
            }
        }
        mResults = new SymbolSet(symbols);
        return symbols.size();
    }

    public SymbolSet getResults() {
        return mResults;
    }
}
