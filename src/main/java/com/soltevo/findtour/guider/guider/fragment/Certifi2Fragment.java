/*
 * Collects a guide's name and identity card number, checks them, and posts them to the editGuide
 * endpoint together with an age and a sex code worked out from the number. The arguments must hold
 * a Guide parcelable under "guider" and a "gid" string. The host must register a nextonclick
 * listener, which is called only when the server replies with code 1. onCreateView binds the views
 * and reads the Guide. onActivityCreated prefills the fields and attaches the submit handler,
 * whose reply callback dismisses the shared loading dialog on both outcomes.
 */
package com.soltevo.findtour.guider.guider.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zhy.http.okhttp.callback.StringCallback;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.bean.Guide;
import com.soltevo.findtour.guider.guider.utils.OakLog;
import com.soltevo.findtour.guider.guider.utils.OkUtiles;
import com.soltevo.findtour.guider.guider.view.LoadingDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Certifi2Fragment extends Fragment{
    private EditText name,num;
    private Guide guide;
    private Button next;
    private String gid;
    /**
     * Supplied through setNextonclick and called without a null check after a successful save, so
     * it must be set before the user can submit.
     */
    private  nextonclick nextonclick;
    private LoadingDialog loadingDialog;
    public Certifi2Fragment(){

    }
    /**
     * Lets the host advance once the server accepts the name and card number.
     */
    public  interface nextonclick{
            void nextclick();
    }

    public void setNextonclick(nextonclick nextonclick){
             this.nextonclick=nextonclick;
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_certifi2,container,false);
        name= (EditText) view.findViewById(R.id.name_edit);
        num= (EditText) view.findViewById(R.id.num_edit);
        guide= ( Guide) getArguments().getParcelable("guider");
        loadingDialog=new LoadingDialog(getActivity());
        next = (Button) view.findViewById(R.id.fragment2_next);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gid=getArguments().getString("gid");
        // Prefills only when the stored value is not the empty string, so an empty stored value
        // leaves the field untouched.
        if (!"".equals(guide.getName())) {
            name.setText(guide.getName());
        }
        if (!"".equals(guide.getCard())){
            num.setText(guide.getCard());
        }
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: name present, then card present, then card format. The
                // first failure shows its own toast and nothing is sent.
                if (name.getText().length()!=0){
                    if (num.getText().length()!=0){
                        if(isIDCard(num.getText().toString())){
                            loadingDialog.show();
                            Calendar mCalendar= Calendar.getInstance();
                            mCalendar.setTimeInMillis(System.currentTimeMillis());
                            int year=mCalendar.get(Calendar.YEAR);
                            // Calendar.MONTH is zero-based, so one is added to compare it with the
                            // one-based month digits in the number.
                            int month=mCalendar.get(Calendar.MONTH)+1;
                            int day=mCalendar.get(Calendar.DAY_OF_MONTH);
                            // Characters 6-9 are read as the birth year, 10-11 as the birth month
                            // and 12-13 as the day. Example: it is May 2024 and the birth date is
                            // March 1990; 5 > 3 gives 2024-1990 = 34. Before the birthday it gives
                            // 33.
                            // A 15-digit number has a two-digit 19xx year and ends with the sex digit.
                            String idnum=num.getText().toString();
                            // Inserting "19" after the first six characters turns 15 characters
                            // into 17, so the same offsets work for both lengths. For example
                            // "123456900301789" becomes "12345619900301789", giving year 1990,
                            // month 03 and day 01.
                            if (idnum.length()==15) idnum=idnum.substring(0,6)+"19"+idnum.substring(6);
                            int birthYear= Integer.parseInt(idnum.substring(6,10));
                            int birthMonth=Integer.parseInt(idnum.substring(10,12));
                            int birthDay=Integer.parseInt(idnum.substring(12,14));
                            int agenow;
                            // Matching month and day counts as the birthday reached, so on 1 March
                            // 2024 a 1 March 1990 birth date gives 34, not 33.
                            if (month>birthMonth||(month==birthMonth&&day>=birthDay)){
                                agenow=year-birthYear;
                            }else {
                               agenow=year-birthYear-1;
                            }
                            // For an 18-character number this reads the character before the last
                            // one, which the pattern allows to be X, so parseInt never receives
                            // the X.
                            int sex= Integer.parseInt(idnum.substring(16,17));
                            OakLog.d(agenow+"--");
                            Map<String,String> map=new HashMap<>();
                            // The card is sent as typed, not as the padded idnum used above.
                            map.put("card",num.getText().toString());
                            map.put("name",name.getText().toString());
                            map.put("age",""+agenow);
                            if ((sex%2)==0){
                                map.put("sex","2");//奇数是男，偶数是女
                            }else {
                                map.put("sex","1");
                            }
                            map.put("gid",gid);
                            OkUtiles.stringcallbackutils("https://api.guideapp.example/api/guide/editGuide.do", map, new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    OakLog.d(e.getMessage()+"---");
                                    // On error the user stays on this step and can tap again.
                                    loadingDialog.dismiss();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    OakLog.d(response);
                                    loadingDialog.dismiss();
                                    // Returns once the fragment is detached, because the toast
                                    // needs an activity. The dialog was dismissed first, so it is
                                    // not left showing.
                                    if (getActivity()==null) return;
                                    try {
                                        JSONObject jsonObject=new JSONObject(response);
                                        int code=jsonObject.getInt("code");
                                        if (code==1){
                                           nextonclick.nextclick();
                                        }else {
                                            String msg=jsonObject.getString("msg");
                                            Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        // A reply that is not JSON or lacks "code" is only
                                        // printed, so the user stays here with no message.
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }else {
                            Toast.makeText(getActivity(),"请填写正确身份证号",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(getActivity(),"请填写身份证号",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(getActivity(),"请填写姓名",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Accepts exactly 15 digits, or 17 digits followed by a digit or an uppercase X; a lowercase x
     * fails. Only the shape is checked, so an impossible month or day still passes and is parsed
     * as a number.
     */
    public static boolean isIDCard(String idCard) {
        //验证身份证15位数字或者18位数字
        String regPattern = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
        return Pattern.matches(regPattern, idCard);
    }
}
