/*
 * Shows the add-to-cart result as a dialog that closes itself. The constructor picks the icon,
 * title, message and error line from the result code through applyResult. onCreate inflates the
 * layout, fills it from those fields and starts a 3-second Timer whose DismissTimerTask dismisses
 * the dialog. destroy() cancels the timer and dismisses the dialog early.
 */
package com.alibaba.sdk.want.addcart;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.trade.container.utils.AlibcComponentLog;
import com.alibaba.sdk.wantwidget.R;

import java.util.Timer;
import java.util.TimerTask;

/*
 * 显示加车成功失败异常的dlg
 * */
public class AddCartResultDialog extends AlertDialog {
	private Context context;

    private CharSequence errorText;
    private CharSequence titleText;
    private CharSequence messageText;

    private int iconRes;
    
    private final int successIconRes = R.drawable.alibc_want_addcart_success;
    private final int failIconRes = R.drawable.alibc_want_addcart_fail;


    //延时定时任务
    private Timer timer = null;
    private TimerTask timerTask = null;
    
    AddCartResultDialog(Context context, String result, String resultMsg) {
        super(context, R.style.alibc_want_addcart_result_dialog);
        this.context = context;
        applyResult(result,resultMsg);
    }
    
    
    /**
     * Only a code equal to AddCartWidget.RESULT_SUCCESS counts as success, and any other code
     * takes the failure path, with the code formatted into the error line. On failure a null
     * message falls back to the default text, but an empty string is kept as given.
     */
    private void applyResult(String errCode,String message){
        if(TextUtils.equals(errCode,AddCartWidget.RESULT_SUCCESS)){
        	//加车成功
            errorText = null;
            this.iconRes = this.successIconRes;
            titleText = context.getResources().getText(R.string.alibc_want_addcart_success_title);
            messageText = context.getResources().getText(R.string.alibc_want_addcart_success_msg);
        }else{
        	//加车失败，显示错误码
            errorText = context.getResources().getString(R.string.alibc_want_err_msg,errCode);
            this.iconRes = this.failIconRes;
            titleText = context.getResources().getText(R.string.alibc_want_addcart_fail_title);
            if(message != null){
            	//如果有错误信息，显示该错误信息
                messageText = message;
            }else{
            	//无错误信息的情况下，显示默认信息
                messageText = context.getResources().getText(R.string.alibc_want_addcart_fail_msg);
            }
        }
    }
    
    /**
     * Cancels any pending task before scheduling a new one, so only the newest task runs; the
     * Timer runs it on its own background thread after 3000 ms.
     */
    private void scheduleDismiss(){
        timer = new Timer();
        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
        //显示3秒自动消失
        timerTask = new DismissTimerTask(this);
        timer.schedule(timerTask,3000);
    }
    
    /**
     * Cancels the task and the timer first, so the delayed dismiss cannot fire after this call,
     * then dismisses and drops the context. onCreate reads the context, so the dialog must not be
     * shown again after this.
     */
    public void destroy(){
        AlibcComponentLog.d("AddcartResultToast", "destroy");
        if(timerTask != null){
            timerTask.cancel();
            timerTask = null;
        }
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        this.dismiss();
        this.context = null;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.alibc_want_addcart_toast_layout, null);

        TextView errCodeTv = (TextView)v.findViewById(R.id.tv_err_no);
        ImageView icon = (ImageView)v.findViewById(R.id.iv_addcart_result);
        TextView title = (TextView)v.findViewById(R.id.tv_addcart_title);
        TextView msg = (TextView)v.findViewById(R.id.tv_addcart_msg);
        
        // A null or empty error text hides the error line, and only the failure path sets it.
        if(errorText != null && errorText.length() != 0){
        	errCodeTv.setText(errorText);
        }else{
        	errCodeTv.setVisibility(View.GONE);
        }
        icon.setImageDrawable(context.getResources().getDrawable(iconRes));
        //设置标题文字
        title.setText(titleText);
        //设置msg
        msg.setText(messageText);

        //设置dialog显示view
        this.setContentView(v);
        //启动3秒后自动消失定时器
        scheduleDismiss();
    }
    

}
