package cn.x8p.skin.pay;

import android.app.Activity;

import cn.x8p.skin.gap_data.JsPay;
import cn.x8p.skin.phone.PhoneFactory;
import cn.x8p.skin.webview.MainActivity;

/**
 * Hands an order to the Alipay service and sends its answer to the page.
 */
public class AliPay {
    MainActivity activity = null;

    public AliPay(Activity ac) {
        activity = (MainActivity) ac;
    }

    public void do_ali_pay(JsPay.AliPrepare_a req) {
        String result = PayService.pay(PayService.ALIPAY, req.payment_id);
        PhoneFactory.findPhoneManager().getJsController().sendAliResult(req.payment_id, result);
    }
}
