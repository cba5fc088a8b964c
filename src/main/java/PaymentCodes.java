/*
 * Builds an SMS billing order from a text resource of key:value lines. createOrder checks the ids
 * and requires an even price of at most two digits, then asks buildSmsChannel for a destination
 * and message. When the chosen destination is marked free, it also asks buildFreeChannel for a
 * second destination and code. Both builders reread the resource through readConfig, look keys up
 * with findConfigValue and undo the character shift with decodeCode; when a value holds several
 * ';'-separated options, they pick one by the current time in milliseconds.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class PaymentCodes {
    /**
     * Returns {destination, code}. When the decoded code holds a ';' after its first character,
     * one index, the clock modulo the option count, picks from both lists, so the two lists must
     * line up. Any failure, such as a missing key or a code with no '|', becomes
     * IllegalArgumentException.
     */
    private static String[] buildFreeChannel(String cpId, String gameId, String channelId, String typeId, String priceInfo) {
        try {
            String config;
            String codeConfig = decodeCode(findConfigValue(config = readConfig(), "DJFreeCode"));
            String destConfig = decodeCode(findConfigValue(config, "DJFreeDest"));
            if (codeConfig.indexOf(59) > 0) {
                String[] codeArray = splitString(codeConfig, ";");
                String[] destArray = splitString(destConfig, ";");
                int idx = (int) (System.currentTimeMillis() % (long) codeArray.length);
                codeConfig = codeArray[idx];
                destConfig = destArray[idx];
            }

            int separatorIdx = codeConfig.indexOf(124);
            // Example: with the decoded code AB|CD, ids 123, 456, 00 and 000, and price 10, the
            // code becomes AB12345600000CD-10.
            String serviceCode = new StringBuffer().append(codeConfig.substring(0, separatorIdx)).append(cpId).append(gameId).append(channelId).append(typeId).append(codeConfig.substring(separatorIdx + 1)).append("-").append(priceInfo).toString();
            return new String[]{destConfig, serviceCode};
        } catch (Exception e) {
            throw new IllegalArgumentException("未找到免费代码！");
        }
    }

    /**
     * Returns {destination, message, channel number "1" or "2", price text, free flag}. Throws
     * IllegalArgumentException when neither code key has a value or the resource cannot be read.
     */
    private static String[] buildSmsChannel(String cpId, String gameId, String channelId, String typeId) {
        try {
            String config;
            String smsCode1 = findConfigValue(config = readConfig(), "DJSMSCode1");
            String smsCode2 = findConfigValue(config, "DJSMSCode2");
            if ((smsCode1 == null || smsCode1.length() == 0) && (smsCode2 == null || smsCode2.length() == 0)) {
                throw new IllegalArgumentException("必须提供至少一个收费代码！");
            }

            // Channel 1 is used, provided code 1 exists, when code 2 is missing or the clock's
            // last digit is 7, 8 or 9; every other case falls to channel 2, which the check above
            // guarantees is present.
            if ((smsCode2 == null || smsCode2.length() <= 0 || (long) 7 <= System.currentTimeMillis() % 10L) && smsCode1 != null && smsCode1.length() != 0) {
                String commandCode = decodeCode(smsCode1);
                String channelInfo = decodeCode(findConfigValue(config, "DJSMSDest1"));
                String priceInfo = findConfigValue(config, "DJSMSDesc1");
                String useV3 = findConfigValue(config, "DJSMSShortCode1");
                // A short-code flag of "1" selects the base-62 form of the message; when there are
                // several options, the flag is read per option below.
                boolean isBillingCode = "1".equals(useV3);
                if (commandCode.indexOf(59) > 0) {
                    String[] commands = splitString(commandCode, ";");
                    String[] channels = splitString(channelInfo, ";");
                    String[] prices = splitString(priceInfo, ";");
                    int idx = (int) (System.currentTimeMillis() % (long) commands.length);
                    // When the flag key holds a value, its ';' list is indexed with the same
                    // choice as the other lists, so it needs at least as many entries.
                    if (useV3 != null && useV3.length() > 0) {
                        isBillingCode = "1".equals(splitString(useV3, ";")[idx]);
                    }

                    commandCode = commands[idx];
                    channelInfo = channels[idx];
                    priceInfo = prices[idx];
                }

                // A destination starting with X or x marks a free channel: the X is dropped from
                // the returned destination, and the message keeps only the part before '|'.
                boolean isFree = channelInfo.toUpperCase().startsWith("X");
                int separatorIdx = commandCode.indexOf(124);
                if (isFree) {
                    smsCode1 = commandCode.substring(0, separatorIdx);
                } else if (isBillingCode) {
                    // Example: the code AB|7 with ids 123 and 456 gives AB followed by
                    // buildCode(123, 456, 7), the five-character base-62 form of 1234567.
                    smsCode1 = new StringBuffer().append(commandCode.substring(0, separatorIdx)).append(buildCode(cpId, gameId, commandCode.substring(separatorIdx + 1))).toString();
                } else {
                    // Plain form: the ids are inserted at the '|' in the order cp, game, channel,
                    // type.
                    smsCode1 = new StringBuffer().append(commandCode.substring(0, separatorIdx)).append(cpId).append(gameId).append(channelId).append(typeId).append(commandCode.substring(separatorIdx + 1)).toString();
                }

                return new String[]{isFree ? channelInfo.substring(1) : channelInfo, smsCode1, "1", priceInfo, isFree ? "true" : "false"};
            } else {
                // Mirrors the channel 1 branch using the keys ending in 2; a change to either
                // branch needs the same change in the other.
                String commandCode = decodeCode(smsCode2);
                String channelInfo = decodeCode(findConfigValue(config, "DJSMSDest2"));
                String priceInfo = findConfigValue(config, "DJSMSDesc2");
                String useV3 = findConfigValue(config, "DJSMSShortCode2");
                boolean isBillingCode = "1".equals(useV3);
                if (commandCode.indexOf(59) > 0) {
                    String[] commands = splitString(commandCode, ";");
                    String[] channels = splitString(channelInfo, ";");
                    String[] prices = splitString(priceInfo, ";");
                    int idx = (int) (System.currentTimeMillis() % (long) commands.length);
                    if (useV3 != null && useV3.length() > 0) {
                        isBillingCode = "1".equals(splitString(useV3, ";")[idx]);
                    }

                    commandCode = commands[idx];
                    channelInfo = channels[idx];
                    priceInfo = prices[idx];
                }

                boolean isFree = channelInfo.toUpperCase().startsWith("X");
                int separatorIdx = commandCode.indexOf(124);
                if (isFree) {
                    smsCode2 = commandCode.substring(0, separatorIdx);
                } else if (isBillingCode) {
                    smsCode2 = new StringBuffer().append(commandCode.substring(0, separatorIdx)).append(buildCode(cpId, gameId, commandCode.substring(separatorIdx + 1))).toString();
                } else {
                    smsCode2 = new StringBuffer().append(commandCode.substring(0, separatorIdx)).append(cpId).append(gameId).append(channelId).append(typeId).append(commandCode.substring(separatorIdx + 1)).toString();
                }

                return new String[]{isFree ? channelInfo.substring(1) : channelInfo, smsCode2, "2", priceInfo, isFree ? "true" : "false"};
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("未找到收费代码！");
        }
    }

    /**
     * actionId is a local set to null, so its check always passes; the caller's channelId is
     * replaced by "00", and a null typeId becomes "000".
     */
    public static BillingResult createOrder(String cpId, String gameId, String channelId, String typeId, String price) {
        String actionId = null;
        if (cpId != null && gameId != null && cpId.length() == 3 && gameId.length() == 3 && isNumeric(cpId) && isNumeric(gameId)) {
            if (actionId == null || actionId.length() == 2 && isNumeric(actionId)) {
                if (typeId == null || typeId.length() == 3 && isNumeric(typeId)) {
                    // The price must parse as a number, be at most two characters long and be
                    // even; for example "10" passes, while "7" and "100" are rejected.
                    if (price != null && price.length() <= 2 && isNumeric(price)) {
                        int priceValue;
                        if ((priceValue = Integer.parseInt(price)) % 2 != 0) {
                            throw new IllegalArgumentException("无效计费金额！");
                        } else {
                            BillingResult billingResult = new BillingResult();
                            String sdkVersion = typeId == null ? "000" : typeId;
                            channelId = "00";
                            priceValue = Integer.parseInt(price);
                            String[] channelConfig;
                            // Element 2 is the channel number, so the unit price is 1 or 2; with
                            // price 10 on channel 2 the SMS count is 10 / 2 = 5.
                            int costPerSms = Integer.parseInt((channelConfig = buildSmsChannel(cpId, gameId, channelId, sdkVersion))[2]);
                            billingResult.setChannelCode(channelConfig[0]);
                            billingResult.setSpCode(channelConfig[1]);
                            billingResult.setUnitPrice(costPerSms);
                            billingResult.setExtraInfo(channelConfig[3]);
                            billingResult.setSmsCount(priceValue / costPerSms);
                            // Only for a free destination does the order also carry the free
                            // channel's destination and code, stored as the order id and service
                            // code.
                            if (channelConfig[4].equals("true")) {
                                String[] freeChannelConfig = buildFreeChannel(cpId, gameId, channelId, sdkVersion, price);
                                billingResult.setOrderId(freeChannelConfig[0]);
                                billingResult.setServiceCode(freeChannelConfig[1]);
                            }

                            return billingResult;
                        }
                    } else {
                        throw new IllegalArgumentException("无效计费金额！");
                    }
                } else {
                    throw new IllegalArgumentException("无效机型ID！");
                }
            } else {
                throw new IllegalArgumentException("无效动作ID！");
            }
        } else {
            throw new IllegalArgumentException("无效厂商、游戏ID！");
        }
    }

    /**
     * Any text that Integer.parseInt accepts counts as numeric here.
     */
    private static boolean isNumeric(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads the whole resource in 512-byte chunks, decoding each chunk as UTF-8, and turns
     * carriage returns into spaces so that the trim in findConfigValue removes them.
     */
    private static String readConfig() throws IOException {
        StringBuffer result = new StringBuffer();
        InputStream inputStream = null;
        String configFile = "/dcn.bin";

        try {
            inputStream = new Object().getClass().getResourceAsStream(configFile);
            byte[] buffer = new byte[512];

            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                result.append(new String(buffer, 0, bytesRead, "UTF-8"));
            }
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }

        return result.toString().replace('\r', ' ');
    }

    /**
     * Scans lines ending in '\n' and returns the text after the first ':' of the first trimmed
     * line that starts with key, or the whole line if it has no ':'; returns null if none match.
     * Text after the last newline is never examined, and a newline at index 0 ends the scan at
     * once.
     */
    private static String findConfigValue(String text, String key) {
        int prevIdx;
        int newlineIdx = text.indexOf("\n");

        for (prevIdx = 0; newlineIdx > 0; newlineIdx = text.indexOf("\n", prevIdx)) {
            String trimmedLine;
            if ((trimmedLine = text.substring(prevIdx, newlineIdx).trim()).startsWith(key)) {
                return trimmedLine.substring(trimmedLine.indexOf(58) + 1);
            }

            prevIdx = newlineIdx + 1;
        }

        return null;
    }

    /**
     * Keeps empty tokens: "a;;b" gives a, an empty token and b, and "a;" gives a and an empty last
     * token; a string without the delimiter gives one element.
     */
    private static String[] splitString(String str, String delimiter) {
        Vector tokens = new Vector();
        int delimiterLength = delimiter.length();
        int prevIdx = 0;

        int currIdx;
        for (currIdx = 0; str.indexOf(delimiter, prevIdx) >= prevIdx; prevIdx = currIdx + delimiterLength) {
            if ((currIdx = str.indexOf(delimiter, prevIdx)) == prevIdx) {
                tokens.addElement("");
            } else {
                tokens.addElement(str.substring(prevIdx, currIdx));
            }
        }

        if (prevIdx < str.length()) {
            tokens.addElement(str.substring(prevIdx));
        } else {
            tokens.addElement("");
        }

        String[] result = new String[tokens.size()];
        tokens.copyInto(result);
        return result;
    }

    // Drops the last character and undoes the shift applied to digits and upper-case letters
    private static String decodeCode(String encoded) {
        // The shift maps '0'..'2' to '7'..'9', '3'..'9' to '0'..'6', 'A'..'C' to 'X'..'Z' and
        // 'D'..'Z' to 'A'..'W'; lower-case letters and all other bytes are kept.
        byte[] result = new byte[(encoded = encoded.substring(0, encoded.length() - 1)).getBytes().length];

        for (int i = 0; i < result.length; i++) {
            int ch = encoded.getBytes()[i];
            if (ch >= 48 && ch <= 57) {
                if (ch <= 50) {
                    ch += 7;
                } else {
                    ch += -3;
                }
            } else if (ch >= 65 && ch <= 90) {
                if (ch <= 67) {
                    ch += 23;
                } else {
                    ch += -3;
                }
            }

            result[i] = (byte) ch;
        }

        return new String(result);
    }

    // Encodes the concatenated ids in base 62, left-padded with '0' to five characters
    private static String buildCode(String cpId, String gameId, String typeId) {
        int numericValue = Integer.parseInt(new StringBuffer().append(cpId).append(gameId).append(typeId).toString());
        // 916132831 is 62^5 - 1, the largest value that fits in five base-62 digits.
        if (numericValue > 916132831) {
            throw new IllegalArgumentException(new StringBuffer().append("cpId:").append(cpId).append("gameId:").append(gameId).append("channelId:").append(typeId).append(", too large! unsupports!@_@").toString());
        }

        byte[] digits = new byte[200];

        int index = 0;
        while (true) {
            int remainder;
            byte character;
            // Remainders 0..9 map to '0'..'9', 10..35 to 'A'..'Z' and 36..61 to 'a'..'z'.
            if ((remainder = numericValue % 62) >= 10 && remainder < 36) {
                character = (byte) (remainder - 10 + 65);
            } else if (remainder >= 36 && remainder < 62) {
                character = (byte) (remainder - 36 + 97);
            } else {
                character = (byte) (remainder + 48);
            }

            digits[index++] = character;
            // The digit is written before this test, so an input of 0 still yields "0". Digits
            // come out least significant first; for 62 they are '0' then '1', reversed to "10" and
            // padded to "00010".
            if (numericValue < 62) {
                break;
            }

            numericValue = (numericValue - remainder) / 62;
        }

        String encoded = new String(reverseNonZero(digits));
        int padding;
        if ((padding = 5 - encoded.length()) != 0) {
            StringBuffer padded = new StringBuffer();

            for (int i = 0; i < padding; i++) {
                padded.append('0');
            }

            padded.append(encoded);
            encoded = padded.toString();
        }

        return encoded;
    }

    /**
     * Every written digit is a positive ASCII byte and unused slots stay 0, so counting the
     * positive bytes gives the digit count; the reversed array ends with those digits, which are
     * copied out, turning '0','1',0,... into "10".
     */
    private static byte[] reverseNonZero(byte[] original) {
        byte[] reversed = new byte[original.length];
        int nonZeroCount = 0;

        for (int i = 0; i < original.length; i++) {
            byte val;
            if ((val = original[i]) > 0) {
                nonZeroCount++;
            }

            reversed[original.length - i - 1] = val;
        }

        byte result[] = new byte[nonZeroCount];
        for (int i = 0; i < nonZeroCount; i++) {
            result[i] = reversed[reversed.length - nonZeroCount + i];
        }

        return result;
    }
}
