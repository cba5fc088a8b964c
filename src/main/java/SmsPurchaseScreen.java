/*
 * Shows a purchase screen for eight in-game items paid by text message, and sends those messages.
 * setupItem loads an item's message count, unit price and codes, taken from
 * PaymentCodes.createOrder when the item's avPrices entry is zero and from MenuScreen's per-item
 * arrays otherwise, then builds the hint text. render draws by state and, in state 1, starts one
 * WorkerThread for each setState(1). handleSendResult sends one message through sendSms, sets
 * state 2 on failure, 0 while messages remain and 3 when done. It also writes the counts and codes
 * back to GameScreen2 and MenuScreen and saves progress.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Graphics;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsPurchaseScreen extends Screen {

    /**
     * Replaced by the order createOrder returns whenever setupItem takes the zero-price path.
     */
    private BillingResult billResult = new BillingResult();
    private PaymentCodes billing = new PaymentCodes();
    private int itemIndex = 0;
    protected int pageIndex = 1; // 正在显示的是哪一页
    private int state = 0; // 0初始, 1正在发送, 2发送失败, 3完成, 4正在重发
    /**
     * Starts at the item's avPrices entry and rises by one per successful message; render shows it
     * as the number already sent.
     */
    private int price = 0; // 已发送的短信条数
    /**
     * Set only by setState(1) and cleared once render starts the worker or handleSendResult
     * finishes, so each request starts at most one thread.
     */
    private boolean sendRequested = false;
    private String orderId; // 购物项目代码
    private String serviceCode; // 业务代码
    /**
     * True when the count includes one extra message; the hint then quotes smsCount - 1 messages,
     * and render adds a note about the first message.
     */
    private boolean chargeable = false;
    private int sendCount = 0;
    private String hintText; // 说明文字
    private boolean freeItem = true;
    private String channelCode; // 代理代码=渠道代码
    private String spCode; // 服务提供商代码
    private String extraInfo; // 扩展信息
    private int smsCount; // 需要发送的短信条数
    private int unitPrice; // 短信条单价
    /**
     * Built once from zero values and rebuilt on every render.
     */
    private String statusText = (new StringBuffer()).append("您已发送").append(price).
            append("条，还需发送").append(smsCount).append("条。").toString();

    // 显示短信点播界面
    public final void render(Graphics g) {
        // The remaining count is smsCount - price, e.g. 4 - 1 gives "3".
        statusText = (new StringBuffer()).append("您已发送").append(price).
                append("条，还需发送").append(smsCount - price).
                append("条。").toString();
        if (chargeable) {
            statusText = (new StringBuffer()).append(statusText).
                    append("第一条免费短信是用来接收免费游戏信息。").
                    toString();
        }
        // State 4 has no drawing branch; it only hides the back label further down.
        if (state == 0) {
            drawWrappedText((new StringBuffer()).append(hintText).append(
                    extraInfo).append("\n").append(statusText).toString(),
                            20, 20, 200, 280, g);
            g.drawString("点播", 0, 320 - Level.font.getHeight(), 0);
        } else if (state == 1) {
            // setColor(int) reads the low 24 bits as RGB, so -256 gives 0xFFFF00 and -1 gives
            // 0xFFFFFF.
            g.setColor(-256);
            g.setFont(Level.font);
            g.drawString("发送中......", 120 -
                         (Level.font.charWidth('\u4f60') * 6) / 2,
                         160 - Level.font.getHeight() / 2, 0);
            if (sendRequested) { // 这里是真正发送SMS的地方
                sendRequested = false;
                (new WorkerThread(this)).start();
            }
        } else if (state == 2) {
            drawWrappedText("发送失败，是否重新发送？",
                            20, 20, 200, 280, g);
            g.drawString("重试", 0, 320 - Level.font.getHeight(), 0);
        } else if (state == 3) {
            drawWrappedText("恭喜您发送成功！请返回继续游戏。",
                            20, 20, 200, 280, g);
        }
        g.setColor(-1);
        g.setFont(Level.font);
        // The back label is hidden while a message is being sent (states 1 and 4).
        if (state != 1 && state != 4) {
            g.drawString("返回", 240 - (Level.font.charWidth('\u4f60') << 1),
                         320 - Level.font.getHeight(), 0);
        }
    }

    public final void setState(int i) {
        state = i;
        if (state == 1) {
            sendRequested = true;
        }
    }

    public final int getState() {
        return state;
    }

    /**
     * i is the 1-based item number used to index avPrices and the MenuScreen arrays; i1 is passed
     * as a string to createOrder. Resets the page, flags and send counter before loading the item.
     */
    public final void setupItem(int i, int avPrices[], int i1) {
        pageIndex = 1;
        chargeable = false;
        freeItem = true;
        itemIndex = i;
        price = avPrices[i - 1];
        if (price != 0) {
            freeItem = false;
        }

        if (freeItem) {
            // A zero avPrices entry takes every value from a new PaymentCodes order.
            billResult = PaymentCodes.createOrder("557", "033", null,
                                       "000", Integer.
                                       toString(i1));
            smsCount = billResult.getSmsCount();
            orderId = billResult.getOrderId();
            serviceCode = billResult.getServiceCode();
            channelCode = billResult.getChannelCode();
            spCode = billResult.getSpCode();
            extraInfo = billResult.getExtraInfo();
            unitPrice = billResult.getUnitPrice();
        } else {
            orderId = null;
            serviceCode = null;
            // Reads the same MenuScreen slots that handleSendResult writes after each successful
            // send; a unitPrice of 1 in this path marks the item chargeable.
            smsCount = MenuScreen.levelScores[i - 1];
            channelCode = MenuScreen.levelTitles[i - 1];
            spCode = MenuScreen.levelTexts[i - 1];
            extraInfo = MenuScreen.levelNames[i - 1];
            unitPrice = MenuScreen.levelTimes[i - 1];
            if (unitPrice == 1) {
                chargeable = true;
            }
        }

        // Only the createOrder path with a non-null orderId adds one message, e.g. 3 becomes 4 and
        // the hint then quotes 3 messages.
        if (orderId != null && freeItem) {
            chargeable = true;
            smsCount++;
        }
        sendCount = 0;
        // Item numbers outside 1 to 8 keep the previous hintText; if none was set yet,
        // StringBuffer.append writes "null".
        switch (i) {
          case 1: // 激活游戏，永久畅玩
              hintText = "点击“点播”，激活游戏，永久畅玩。";
              break;

          case 2: // 立即原地复活
              hintText = "点击“点播”，立即原地复活。";
              break;

          case 3: // 立即获得10颗红心
              hintText = "点击“点播”，您将立即获得10颗红心。";

              break;

          case 4: // 立即获得3片钥匙
              hintText = "点击“点播”，您将立即获得3片钥匙。";
              break;

          case 5: // 立即获得5个无敌
              hintText = "点击“点播”，您将立即获得5个无敌。";
              break;

          case 6: // 立即获得5个晕眩
              hintText = "点击“点播”，您将立即获得5个晕眩。";
              break;

          case 7: // 立即获得5个时钟
              hintText = "点击“点播”，您将立即获得5个时钟。";
              break;

          case 8: // 立即获得5颗子弹
              hintText = "点击“点播”，您将立即获得5颗子弹。";
              break;
        }
        // Total cost is count times unit price, e.g. chargeable with smsCount 4 and unitPrice 2
        // quotes 3 messages and 6 in total.
        if (chargeable) {
            hintText = (new StringBuffer()).append(hintText).append("需发送").
                    append(smsCount - 1).append("条短信，").append(unitPrice).
                    append("元/条，合计").append((smsCount - 1) * unitPrice)
                    .append("元(不含通讯费)，返回则不扣费，客服电话4000000000。\n").
                    toString();
        }
        else{
        hintText = (new StringBuffer()).append(hintText).append("需发送").
                append(smsCount).append("条短信，").append(unitPrice).
                append("元/条，合计").append(smsCount * unitPrice)
                .append("元(不含通讯费)，返回则不扣费，客服电话4000000000。\n").
                toString();
    }
    }

    // 打开短信连接并填写短信内容
    private static byte sendSms(String number, String text) {
        // Returns 1 only after send completes, and 0 for any exception; the empty IOException
        // catch leaves the initial 0.
        byte result = 0;
        try {
            String url = (new StringBuffer()).append("sms://").append(number).
                        toString();
            MessageConnection msgconnection =
                    (MessageConnection) Connector.
                                open(url);
            TextMessage textmsg = (TextMessage) msgconnection.
                                  newMessage(
                                          "text");
            textmsg.setPayloadText(text);
            try {
                msgconnection.send(textmsg);
            } finally {
                // Closes the connection even when send throws, before the outer catch decides the
                // result.
                msgconnection.close();
            }
            result = 1;
        } catch (SecurityException securityexception) {
            result = 0;
        } catch (IOException ioexception) {} catch (Exception exception) {
            result = 0;
        }
        return result;
    }

    // 分页显示文字，'&'开始高亮，'%'结束高亮
    private void drawWrappedText(String s, int xIn, int y, int maxChars, int maxHeight,
                                 Graphics g) {
        // Layout uses a fixed 200-pixel row width and 280-pixel page height from (20, 20). A
        // 12-pixel glyph gives 16 characters per row; a 14-pixel font gives 16-pixel rows and 17
        // rows per page.
        int slen = s.length();
        int cwidth = Level.font.charWidth('\u554a');
        int cheight = Level.font.getHeight() + 2;
        int maxWidth = 200;
        int charsInRow = maxWidth / cwidth;
        int rowSize = slen / charsInRow;
        int rowsPerPage = 280 / cheight;
        // Page count comes from the length alone, e.g. 300 characters give 300/16 = 18 rows and
        // 18/17 + 1 = 2 pages.
        int pageCount = rowSize / rowsPerPage + 1;
        int x = 20;
        y = 20;
        // Wraps out-of-range values, so stepping pageIndex by plus or minus one cycles through the
        // pages.
        if (pageIndex > pageCount) {
            pageIndex = 1;
        } else if (pageIndex <= 0) {
            pageIndex = pageCount;
        }
        int rowCount = 0;
        int charCount = 0;
        int tmp = slen / (charsInRow * rowsPerPage);
        int i = 0;
        int highlight = 0;
        int currentPage = 0;
        while (i < slen) {
            // '&' and '%' switch blue highlighting on and off and take no cell.
            if (s.charAt(i) == '&') {
                highlight = 1;
                i++;
                continue;
            }
            if (s.charAt(i) == '%') {
                highlight = 0;
                i++;
                continue;
            }
            if (s.charAt(i) == '\n') {
                // A newline always counts as a row but moves y only on the page being drawn.
                if (currentPage == pageIndex - 1) {
                    y += cheight;
                }
                rowCount++;
                x = 20;
                charCount = 0;
                i++;
                continue;
            }
            // 只输出当前页的内容
            if (currentPage == pageIndex - 1) {
                g.setFont(Level.font);
                if (highlight == 1) {
                    g.setColor(0, 0, 255);
                } else {
                    g.setColor(-256);
                }
                g.drawString(String.valueOf(s.charAt(i)), x, y, 0);
                x += Level.font.charWidth('\u4f60');
            }
            charCount++;
            // 换到下一行
            if (charCount >= charsInRow) {
                rowCount++;
                y += cheight; // 说明文字的行高
                x = 20;
                charCount = 0;
            }
            // 到此处为一页
            if (rowCount == rowsPerPage) {
                currentPage++;
                rowCount = 0;
                x = 20;
                y = 20;
            }
            i++;
        }

        g.setColor(-1);
        g.setFont(Level.font);
        // Draws "page/total" near the bottom, with the total taken as characters divided by
        // characters per page, plus one.
        g.drawString((new StringBuffer()).append(pageIndex).append("/").append(
                tmp + 1).toString(),
                     120 - (cwidth * 3) / 2, 316 - cheight,
                     0);
    }

    /**
     * Static accessors like this one let other classes in the package read or advance the screen's
     * private fields through an instance argument.
     */
    static boolean isChargeable(SmsPurchaseScreen smspurchasescreen) {
        return smspurchasescreen.chargeable;
    }

    static int getSendCount(SmsPurchaseScreen smspurchasescreen) {
        return smspurchasescreen.sendCount;
    }

    static String getOrderId(SmsPurchaseScreen smspurchasescreen) {
        return smspurchasescreen.orderId;
    }

    static String getServiceCode(SmsPurchaseScreen smspurchasescreen) {
        return smspurchasescreen.serviceCode;
    }

    static void handleSendResult(SmsPurchaseScreen smspurchasescreen, String number,
                                 String text) {
        String message = text;
        String target = number;
        SmsPurchaseScreen screen = smspurchasescreen;
        // Example with price 0 and smsCount 2: the first success sets price 1 and returns to state
        // 0; the second reaches 2 and sets state 3.
        byte result = sendSms(target, message);
        switch (result) {
          case 0:
              screen.setState(2);
            break;

          case 1: // 发送成功
              screen.setState(0);
            screen.price++; // 已经发送了几条短信

            GameScreen2.stats[screen.itemIndex - 1] =
                    screen.price;

              // On completion, item 1 stores 5 in GameScreen2.stats[0] and any other item resets
              // its stats slot to 0.
              if (GameScreen2.stats[screen.itemIndex - 1] >=
                screen.smsCount) {
                if (screen.itemIndex == 1) {
                  GameScreen2.stats[0] = 5; // 激活游戏
                }
                else {
                  GameScreen2.stats[screen.itemIndex - 1] = 0;
              }
                screen.setState(3);
            }
            // Saved after every success, so a later setupItem on the non-zero-price path reloads
            // these values.
            MenuScreen.levelScores[screen.itemIndex - 1] =
                    screen.smsCount;
            MenuScreen.levelTitles[screen.itemIndex - 1] =
                    screen.channelCode;
            MenuScreen.levelNames[screen.itemIndex - 1] =
                    screen.extraInfo;
            MenuScreen.levelTexts[screen.itemIndex - 1] =
                    screen.spCode;
            MenuScreen.levelTimes[screen.itemIndex - 1] =
                    screen.unitPrice;
            GameScreen2.saveProgress("1^");
            break;
        }
        // Cleared on both outcomes, so a retry needs another setState(1).
        screen.sendRequested = false;
    }

    static int nextSendCount(SmsPurchaseScreen smspurchasescreen) {
        // Post-increment returns the old value: the first call after setupItem returns 0.
        return smspurchasescreen.sendCount++;
    }

    static String getChannelCode(SmsPurchaseScreen smspurchasescreen) {
        return smspurchasescreen.channelCode;
    }

    static String getSpCode(SmsPurchaseScreen smspurchasescreen) {
        return smspurchasescreen.spCode;
    }
}
