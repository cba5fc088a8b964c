final class WorkerThread extends Thread {
    WorkerThread(SmsPurchaseScreen mainObj) {
        this.mainObj = mainObj;
    }

    public final void run() {
        // The first send of a chargeable purchase that has an order id uses the order and service
        // codes and, once it went out, advances the send count (a failed one is sent again on
        // retry). Every other send uses the channel and SP codes.
        if (SmsPurchaseScreen.isChargeable(this.mainObj) && SmsPurchaseScreen.getSendCount(this.mainObj) == 0
                && SmsPurchaseScreen.getOrderId(this.mainObj) != null) {
            SmsPurchaseScreen.handleSendResult(this.mainObj, SmsPurchaseScreen.getOrderId(this.mainObj),
                    SmsPurchaseScreen.getServiceCode(this.mainObj));
            if (this.mainObj.getState() != 2) SmsPurchaseScreen.nextSendCount(this.mainObj);
            return;
        }
        SmsPurchaseScreen.handleSendResult(this.mainObj, SmsPurchaseScreen.getChannelCode(this.mainObj),
                SmsPurchaseScreen.getSpCode(this.mainObj));
    }

    private final SmsPurchaseScreen mainObj;
}
