/**
 * Holds one billing order as returned by PaymentCodes.createOrder: the number of text messages to
 * send, the unit price, the spCode, channelCode, serviceCode and orderId strings, and the
 * extraInfo text. The getters are public but the setters are package-private, so only classes in
 * this package can fill an instance. SmsPurchaseScreen.setupItem copies every getter's value into
 * its own fields as soon as it gets one back.
 */
public final class BillingResult {

    // 需要发送的短信的数目
    private int smsCount;
    // 服务供应商代码
    private String spCode;
    // 代理代码
    private String channelCode;
    // 项目的收费价格
    private int unitPrice;
    // 关卡或购物项目代码
    private String serviceCode;
    // 定单代号
    private String orderId;
    // 扩展信息
    private String extraInfo;

    public final int getSmsCount() {
        return smsCount;
    }

    public final String getSpCode() {
        return spCode;
    }

    public final String getChannelCode() {
        return channelCode;
    }

    public final int getUnitPrice() {
        return unitPrice;
    }

    public final String getServiceCode() {
        return serviceCode;
    }

    public final String getOrderId() {
        return orderId;
    }

    public final String getExtraInfo() {
        return extraInfo;
    }

    final void setOrderId(String s) {
        orderId = s;
    }

    final void setServiceCode(String s) {
        serviceCode = s;
    }

    final void setUnitPrice(int i) {
        unitPrice = i;
    }

    final void setChannelCode(String s) {
        channelCode = s;
    }

    final void setSpCode(String s) {
        spCode = s;
    }

    final void setSmsCount(int i) {
        smsCount = i;
    }

    final void setExtraInfo(String s) {
        extraInfo = s;
    }
}
