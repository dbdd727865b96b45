/*
 * Builds the byte frames for a printer: text in a chosen font, line feeds, stored logos, five
 * barcode types in two orientations, text sent as hex character codes, and fixed setup and query
 * frames. Nothing here writes anywhere. Each method returns a newly allocated array for the caller
 * to send; rejected input instead gets the two-byte fallback held in a field. The fields are never
 * changed, so calls share no other state and need no order. Most frames start with 0x1B; text,
 * logo, barcode-free and hex-code frames end with 0xFD, while the setup and two of the query
 * frames end with 0x1C.
 */
package com.dorlavel.android.bluetoothprinter;

import android.util.Log;

import java.nio.charset.Charset;

public class BluetoothPrinterCommand
{
    private byte  	returnByteIfInvalidData 		= 0x0A;
    /**
     * Fallback for every builder that rejects its input (empty text, a line count below 1, barcode
     * data of bad length); it is the same array object each time, so a caller that edits it
     * changes what later rejections return.
     */
    private byte[] 	returnByteArrayIfInvalidData 	= new byte[] {0x0A, 0x0A};

    /**
     * Frames the text as 0x1B, the font byte, the text bytes, then 0xFD, so ASCII text gives
     * length + 3 bytes: "AB" becomes {0x1B, font, 0x41, 0x42, 0xFD}. Empty text returns the
     * fallback; a null string throws on length().
     */
    public byte[] printDataWithFont (byte font, String stringToPrint)
    {
        if ((stringToPrint.length()) > 0) {
            byte[] arrayLS = new byte[2 + stringToPrint.length() + 1];

            arrayLS[0] = 0x1B;
            arrayLS[1] = font;

            // ASCII encoding keeps ASCII text at one byte per char, so strBytes fills the slots
            // between the font byte and 0xFD; chars outside ASCII come out as the encoder's
            // replacement byte.
            byte[]	strBytes = stringToPrint.getBytes(Charset.forName("ASCII"));
            int iStrLen = stringToPrint.length(), n = 2;
            Log.d("printString",""+stringToPrint);

            for (int i = 0; i < strBytes.length; i++)
                arrayLS[n++] = strBytes[i];

            arrayLS[n] = (byte)0xFD;
            return arrayLS;
        } else
            return returnByteArrayIfInvalidData;
    }

    /**
     * The same frame as printDataWithFont (0x1B, font, the text, 0xFD), but the text keeps the
     * platform default charset (UTF-8), unlike printDataWithFont's ASCII.
     */
    public byte[] printDataWithFontCustom (byte font, String stringToPrint)
    {
        byte[] arrayLS;
        if ((stringToPrint.length()) > 0) {
            // sb only feeds the log line below; the bytes returned are assembled separately from
            // text.
            StringBuilder sb = new StringBuilder();
            sb.append((char) 27);
            sb.append((char) (font & 0xFF));
            sb.append( stringToPrint);
            sb.append((char) 0xFD);

            Log.d("printString",""+stringToPrint);
            Log.d("StringBuilder",""+sb.toString());
            // Sizing from the encoded length rather than the char count leaves room for multi-byte
            // chars: "é" encodes to two bytes, giving a five-byte frame.
            byte[] text = stringToPrint.getBytes();
            arrayLS = new byte[2 + text.length + 1];
            arrayLS[0] = 0x1B;
            arrayLS[1] = font;
            System.arraycopy(text, 0, arrayLS, 2, text.length);
            arrayLS[arrayLS.length - 1] = (byte) 0xFD;

            return arrayLS;
        } else
            return returnByteArrayIfInvalidData;
    }

    /**
     * Returns nLines bytes of 0x0A, so 3 gives {0x0A, 0x0A, 0x0A}; zero or a negative count
     * returns the fallback, which means 0 still yields two line feeds.
     */
    public byte[] printNLineFeeds (int nLines)
    {
        if (nLines > 0) {
            byte[] line = new byte[nLines];

            for (int i = 0; i < nLines; i++)
                line[i] = 0x0A;

            return line;
        } else {
            return returnByteArrayIfInvalidData;
        }
    }

    /**
     * Fixed five-byte frame with the font in the fourth slot; it ends with 0x1C rather than 0xFD,
     * like the version and battery queries.
     */
    public byte[] setDefaultFont (byte font)
    {
        byte[] arrayLS = new byte[5];

        arrayLS[0] = 0x1B;
        arrayLS[1] = 0x40;
        arrayLS[2] = 0x46;
        arrayLS[3] = font;
        arrayLS[4] = 0x1C;
        return arrayLS;
    }

    public byte[] printSingleLineFeed ()
    {
        byte[] arrayLS = new byte[1];
        arrayLS[0] = 0x0A;
        return arrayLS;
    }

    /**
     * Same three-byte shape as a text frame with no text: logoNumber takes the slot that holds the
     * font byte in printDataWithFont.
     */
    public byte[] printLogoFromFlash (byte logoNumber)
    {
        byte[] arrayLS = new byte[3];

        arrayLS[0] = 0x1B;
        arrayLS[1] = logoNumber;
        arrayLS[2] = (byte)0xFD;
        return  arrayLS;
    }

    /**
     * Layout shared by every barcode method: 0x1B 0x38 0x29, an orientation byte (0x41 here, 0x42
     * in the vertical variants), two length bytes, 0x29, a type byte (0x43 here), then the data,
     * for 8 + length bytes. Only those two bytes and the length limit differ between the methods.
     */
    public byte[] printEN8BarcodeHorizontally (String data)
    {
        // Accepts 1 to 6 chars; anything else, including empty, returns the fallback.
        if ((data.length() > 0)&&(data.length() <= 6)) {
            byte[] arrayLS = new byte[8 + data.length()];
            int len = data.length();
            arrayLS[0] = 0x1B;
            arrayLS[1] = 0x38;
            arrayLS[2] = 0x29;
            arrayLS[3] = 0x41;
            // Every guard caps len at 13, so len & 0xF0 is always 0 and this byte is always 0x30;
            // the next byte carries the low nibble, e.g. len 6 gives 0x36.
            arrayLS[4] = (byte)(0x30 | (len & 0xF0));
            arrayLS[5] = (byte)(0x30 | (len & 0x0F));
            arrayLS[6] = 0x29;
            arrayLS[7] = 0x43;

            // Default charset; the loop copies data.length() bytes, which equals the encoded
            // length when each char encodes to one byte, as ASCII digits do.
            byte[]	byteData = data.getBytes();

            Log.d("Barcode",""+data);

            for (int i = 8; i < (data.length()+8); i++)
                arrayLS[i] = byteData[i-8];

            return arrayLS;
        } else {
            return returnByteArrayIfInvalidData;
        }
    }

    /**
     * Vertical twin of printEN8BarcodeHorizontally: only the orientation byte changes, to 0x42.
     */
    public byte[] printEN8BarcodeVertically (String data)
    {
        if ((data.length() > 0)&&(data.length() <= 6)) {
            byte[] arrayLS = new byte[8 + data.length()];
            int len = data.length();
            arrayLS[0] = 0x1B;
            arrayLS[1] = 0x38;
            arrayLS[2] = 0x29;
            arrayLS[3] = 0x42;
            arrayLS[4] = (byte)(0x30 | (len & 0xF0));
            arrayLS[5] = (byte)(0x30 | (len & 0x0F));
            arrayLS[6] = 0x29;
            arrayLS[7] = 0x43;

            byte[]	byteData = data.getBytes();

            Log.d("Barcode",""+data);

            for (int i = 8; i < (data.length()+8); i++)
                arrayLS[i] = byteData[i-8];

            return arrayLS;
        } else {
            return returnByteArrayIfInvalidData;
        }
    }

    /**
     * Type byte 0x44, orientation 0x41, 1 to 12 chars.
     */
    public byte[] printUPCABarcodeHorizontally (String data)
    {
        if ((data.length() > 0)&&(data.length() <= 12)) {
            byte[] arrayLS = new byte[8 + data.length()];
            int len = data.length();
            arrayLS[0] = 0x1B;
            arrayLS[1] = 0x38;
            arrayLS[2] = 0x29;
            arrayLS[3] = 0x41;
            arrayLS[4] = (byte)(0x30 | (len & 0xF0));
            arrayLS[5] = (byte)(0x30 | (len & 0x0F));
            arrayLS[6] = 0x29;
            arrayLS[7] = 0x44;

            byte[]	byteData = data.getBytes();

            Log.d("Barcode",""+data);

            for (int i = 8; i < (data.length()+8); i++)
                arrayLS[i] = byteData[i-8];

            return arrayLS;
        } else {
            return returnByteArrayIfInvalidData;
        }
    }

    /**
     * Type byte 0x44, orientation 0x42, 1 to 12 chars.
     */
    public byte[] printUPCABarcodeVertically (String data)
    {
        if ((data.length() > 0)&&(data.length() <= 12)) {
            byte[] arrayLS = new byte[8 + data.length()];
            int len = data.length();
            arrayLS[0] = 0x1B;
            arrayLS[1] = 0x38;
            arrayLS[2] = 0x29;
            arrayLS[3] = 0x42;
            arrayLS[4] = (byte)(0x30 | (len & 0xF0));
            arrayLS[5] = (byte)(0x30 | (len & 0x0F));
            arrayLS[6] = 0x29;
            arrayLS[7] = 0x44;

            byte[]	byteData = data.getBytes();

            Log.d("Barcode",""+data);

            for (int i = 8; i < (data.length()+8); i++)
                arrayLS[i] = byteData[i-8];

            return arrayLS;
        } else {
            return returnByteArrayIfInvalidData;
        }
    }

    /**
     * Type byte 0x45, orientation 0x41, and the widest limit here: 1 to 13 chars.
     */
    public byte[] printCode128BarcodeHorizontally (String data)
    {
        if ((data.length() > 0)&&(data.length() <= 13)) {
            byte[] arrayLS = new byte[8 + data.length()];
            int len = data.length();
            arrayLS[0] = 0x1B;
            arrayLS[1] = 0x38;
            arrayLS[2] = 0x29;
            arrayLS[3] = 0x41;
            arrayLS[4] = (byte)(0x30 | (len & 0xF0));
            arrayLS[5] = (byte)(0x30 | (len & 0x0F));
            arrayLS[6] = 0x29;
            arrayLS[7] = 0x45;

            byte[]	byteData = data.getBytes();

            Log.d("Barcode",""+data);

            for (int i = 8; i < (data.length()+8); i++)
                arrayLS[i] = byteData[i-8];

            return arrayLS;
        } else {
            return returnByteArrayIfInvalidData;
        }
    }

    /**
     * Type byte 0x45, orientation 0x42, 1 to 13 chars.
     */
    public byte[] printCode128BarcodeVertically (String data)
    {
        if ((data.length() > 0)&&(data.length() <= 13)) {
            byte[] arrayLS = new byte[8 + data.length()];
            int len = data.length();
            arrayLS[0] = 0x1B;
            arrayLS[1] = 0x38;
            arrayLS[2] = 0x29;
            arrayLS[3] = 0x42;
            arrayLS[4] = (byte)(0x30 | (len & 0xF0));
            arrayLS[5] = (byte)(0x30 | (len & 0x0F));
            arrayLS[6] = 0x29;
            arrayLS[7] = 0x45;

            byte[]	byteData = data.getBytes();

            Log.d("Barcode",""+data);

            for (int i = 8; i < (data.length()+8); i++)
                arrayLS[i] = byteData[i-8];

            return arrayLS;
        } else {
            return returnByteArrayIfInvalidData;
        }
    }

    /**
     * Type byte 0x46, orientation 0x41, 1 to 12 chars.
     */
    public byte[] printCode39BarcodeHorizontally (String data)
    {
        if ((data.length() > 0)&&(data.length() <= 12)) {
            byte[] arrayLS = new byte[8 + data.length()];
            int len = data.length();
            arrayLS[0] = 0x1B;
            arrayLS[1] = 0x38;
            arrayLS[2] = 0x29;
            arrayLS[3] = 0x41;
            arrayLS[4] = (byte)(0x30 | (len & 0xF0));
            arrayLS[5] = (byte)(0x30 | (len & 0x0F));
            arrayLS[6] = 0x29;
            arrayLS[7] = 0x46;

            byte[]	byteData = data.getBytes();

            Log.d("Barcode",""+data);

            for (int i = 8; i < (data.length()+8); i++)
                arrayLS[i] = byteData[i-8];

            return arrayLS;
        } else {
            return returnByteArrayIfInvalidData;
        }
    }

    /**
     * Type byte 0x46, orientation 0x42, 1 to 12 chars.
     */
    public byte[] printCode39BarcodeVertically (String data)
    {
        if ((data.length() > 0)&&(data.length() <= 12)) {
            byte[] arrayLS = new byte[8 + data.length()];
            int len = data.length();
            arrayLS[0] = 0x1B;
            arrayLS[1] = 0x38;
            arrayLS[2] = 0x29;
            arrayLS[3] = 0x42;
            arrayLS[4] = (byte)(0x30 | (len & 0xF0));
            arrayLS[5] = (byte)(0x30 | (len & 0x0F));
            arrayLS[6] = 0x29;
            arrayLS[7] = 0x46;

            byte[]	byteData = data.getBytes();

            Log.d("Barcode",""+data);

            for (int i = 8; i < (data.length()+8); i++)
                arrayLS[i] = byteData[i-8];

            return arrayLS;
        } else {
            return returnByteArrayIfInvalidData;
        }
    }

    /**
     * Type byte 0x47, orientation 0x41, 1 to 12 chars.
     */
    public byte[] printITFBarcodeHorizontally (String data)
    {
        if ((data.length() > 0)&&(data.length() <= 12)) {
            byte[] arrayLS = new byte[8 + data.length()];
            int len = data.length();
            arrayLS[0] = 0x1B;
            arrayLS[1] = 0x38;
            arrayLS[2] = 0x29;
            arrayLS[3] = 0x41;
            arrayLS[4] = (byte)(0x30 | (len & 0xF0));
            arrayLS[5] = (byte)(0x30 | (len & 0x0F));
            arrayLS[6] = 0x29;
            arrayLS[7] = 0x47;

            byte[]	byteData = data.getBytes();

            Log.d("Barcode",""+data);

            for (int i = 8; i < (data.length()+8); i++)
                arrayLS[i] = byteData[i-8];

            return arrayLS;
        } else {
            return returnByteArrayIfInvalidData;
        }
    }

    /**
     * Type byte 0x47, orientation 0x42, 1 to 12 chars.
     */
    public byte[] printITFBarcodeVertically (String data)
    {
        if ((data.length() > 0)&&(data.length() <= 12)) {
            byte[] arrayLS = new byte[8 + data.length()];
            int len = data.length();
            arrayLS[0] = 0x1B;
            arrayLS[1] = 0x38;
            arrayLS[2] = 0x29;
            arrayLS[3] = 0x42;
            arrayLS[4] = (byte)(0x30 | (len & 0xF0));
            arrayLS[5] = (byte)(0x30 | (len & 0x0F));
            arrayLS[6] = 0x29;
            arrayLS[7] = 0x47;

            byte[]	byteData = data.getBytes();

            Log.d("Barcode",""+data);

            for (int i = 8; i < (data.length()+8); i++)
                arrayLS[i] = byteData[i-8];

            return arrayLS;
        } else {
            return returnByteArrayIfInvalidData;
        }
    }

    /**
     * Sends the text as hex char codes after the header 0x1B 0x39 0x48, then 0x0A and 0xFD. "A\n"
     * sends only 'A', whose code 0x41 pads to "041", giving 1B 39 48 30 34 31 0A FD.
     */
    public byte[] printUnicodeMarathi (String data)
    {
        // A one-char string passes this check, but since the last char is skipped it yields only
        // the header, 0x0A and 0xFD.
        if ((data.length() > 0)) {
            char[] cd = new char[data.length()];
            data.getChars (0, data.length(), cd, 0);

            String 	cdHex = "";
            // Three bytes are reserved per sent character, four for a four-digit code such as a
            // joiner (U+200D). A line feed uses only one, leaving zero bytes behind it.
            int wide = 0;
            for (int i = 0; i < (cd.length-1); i++) if (cd[i] > 0xFFF) wide++;
            byte[] 	byteDataUNI = new byte[3 * (cd.length-1) + wide];
            // Each character except the last is sent as its hex code, new lines as they are
            for (int i = 0, k = 0; i < (cd.length-1); i++) {
                String charHex;
                if (cd[i] != 0x0A) {
                    // toHexString gives lower-case digits without leading zeros, so padding brings
                    // short codes to three: 0x41 becomes "041", 0x9 becomes "009".
                    charHex = Integer.toHexString (cd[i]);
                    while (charHex.length() < 3)
                        charHex = "0"+charHex;
                } else {
                    charHex = "\n";
                }

                cdHex = cdHex + charHex;

                byte[]	byteData = charHex.getBytes();

                for(int j = 0; j < byteData.length; j++){
                    byteDataUNI[k++] = byteData[j];
                }
            }

            // The five extra slots hold the three header bytes, the closing 0x0A and 0xFD.
            byte[] arrayLS = new byte[byteDataUNI.length + 5];
            arrayLS[0] = 0x1b;
            arrayLS[1] = 0x39;
            arrayLS[2] = 0x48;

            Log.d("UNICODE",""+data);
            int n = 3;
            for (int i = 0; i < byteDataUNI.length; i++) {
                // Hex digits and 0x0A are all positive, so this drops only the zero slots a line
                // feed left unused. Each dropped slot stays as a zero at the end of arrayLS, after
                // 0xFD.
                if(byteDataUNI[i] > 0)
                    arrayLS[n++]= byteDataUNI[i];
            }

            arrayLS[n++] = 0x0A;

            arrayLS[n] = (byte)0xFD;
            return arrayLS;
        } else
            return returnByteArrayIfInvalidData;
    }

    /**
     * Fixed four-byte query frame; nothing in this class reads the printer's answer.
     */
    public byte[] getPrinterStatus ()
    {
        byte[] data = new byte[4];
        data[0] = 0x1B;
        data[1] = 0x05;
        data[2] = 0x1C;
        data[3] = (byte)0xFD;
        return data;
    }

    /**
     * Fixed six-byte query in the same 0x1B 0x40 ... 0x1C shape as setDefaultFont.
     */
    public byte[] getPrinterVersionDetails ()
    {
        byte[] data = new byte[6];
        data[0] = 0x1B;
        data[1] = 0x40;
        data[2] = 0x53;
        data[3] = 0x43;
        data[4] = 0x53;
        data[5] = 0x1C;
        return data;
    }

    /**
     * Fixed five-byte query, same shape as getPrinterVersionDetails with different middle bytes.
     */
    public byte[] getPrinterBatteryVoltageDetails ()
    {
        byte[] data = new byte[5];
        data[0] = 0x1B;
        data[1] = 0x40;
        data[2] = 0x42;
        data[3] = 0x43;
        data[4] = 0x1C;
        return data;
    }
}
