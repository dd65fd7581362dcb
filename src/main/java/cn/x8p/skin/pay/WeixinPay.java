package cn.x8p.skin.pay;

import android.app.Activity;

import cn.x8p.skin.gap_data.JsPay;
import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.webview.MainActivity;

public class WeixinPay {
    private static final String TAG = WeixinPay.class.getSimpleName();

    MainActivity activity = null;
    String appId = null;

    public WeixinPay(Activity ac) {
        // The cast means any Activity other than MainActivity throws ClassCastException.
        activity = (MainActivity) ac;
    }

    /**
     * Hands the order to the Weixin pay service and sends its answer to the page.
     */
    public void do_weixin_pay(JsPay.WeixinPrepare_a req) {
        String result = PayService.pay(PayService.WEIXIN, req.payment_id);
        PhoneFactory.findPhoneManager().getJsController().sendWeixinResult(req.payment_id, result);
    }
}
