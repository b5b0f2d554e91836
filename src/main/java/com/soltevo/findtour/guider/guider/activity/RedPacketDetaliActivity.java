/*
 * Shows one red packet passed in as a Parcelable under "redpacket": its claim records fill a
 * RecyclerView, and the first record supplies the giver's name and portrait, the message, that
 * record's amount and a claimed count and total. Boolean extras choose whether the amount row is
 * visible ("ifshow") and whether the used-up message is set ("iffinish"). With no records, the
 * list, the summary and the portrait are left as laid out.
 */
package com.soltevo.findtour.guider.guider.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.soltevo.findtour.guider.R;
import com.soltevo.findtour.guider.guider.adapter.RedDetailAdapter;
import com.soltevo.findtour.guider.guider.base.BaseActivity;
import com.soltevo.findtour.guider.guider.bean.RedPacket;
import com.soltevo.findtour.guider.guider.model.view.RedPacketDetailModel;

import java.util.ArrayList;
import java.util.List;

public class RedPacketDetaliActivity extends BaseActivity {

    private List<RedPacket.RsBean> Redpackagedetailss=new ArrayList<>();
    private RedPacket redPacket;
    private RecyclerView recyclerView;
    private RedDetailAdapter adapter;
    private TextView red_name,red_msg,red_detail,jine;
    private ImageView red_pic;
    private ImageView back;
    private boolean ifshow;
    private RelativeLayout jine_layout;
    private boolean iffinish;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setModel(new RedPacketDetailModel());
        redPacket=getIntent().getExtras().getParcelable("redpacket");
        setContentView(R.layout.activity_red_packet_detali);
        isShowTitle(false);
        red_name= (TextView) findViewById(R.id.reddetail_red);
        red_msg= (TextView) findViewById(R.id.red_message);
        red_detail= (TextView) findViewById(R.id.lingqu_message);
        red_pic= (ImageView) findViewById(R.id.red_pic);
        back= (ImageView) findViewById(R.id.reddetail_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        jine_layout= (RelativeLayout) findViewById(R.id.jine_relate);
        ifshow=getIntent().getBooleanExtra("ifshow",false);
        iffinish=getIntent().getBooleanExtra("iffinish",false);
        // This runs before the records are read, so a non-empty record list replaces this text
        // with the packet's note.
        if(iffinish)
            red_msg.setText("已经被领取完了哦");
        if(ifshow){
            jine_layout.setVisibility(View.VISIBLE);
        }
        else {
            jine_layout.setVisibility(View.GONE);
        }

        recyclerView= (RecyclerView) findViewById(R.id.red_recycle);
        jine= (TextView) findViewById(R.id.jine);
        // The parcel's record list becomes the adapter's data directly.
        if(redPacket.getRs()!=null&&redPacket.getRs().size()!=0){
            RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
            Redpackagedetailss=redPacket.getRs();
            recyclerView.setLayoutManager(layoutManager);
            adapter=new RedDetailAdapter(this,Redpackagedetailss);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        if(redPacket!=null&&redPacket.getRs()!=null&&redPacket.getRs().size()!=0){
            red_msg.setText(redPacket.getRs().get(0).getRedpackage().getNode());
            // Both counts arrive as strings and must hold integers or parseInt throws; e.g.
            // numpeple "10" and remaindernumpeple "4" give 6 claimed, shown as 6/10.
            int all=Integer.parseInt(redPacket.getRs().get(0).getRedpackage().getNumpeple());
            int now=Integer.parseInt(redPacket.getRs().get(0).getRedpackage().getRemaindernumpeple());
            int yilingqu=all-now;
            // Claimed money is rounded to two decimals by scaling by 100: money 20.0 and
            // remaindermoney 7.25 give 12.75, then 1275.0, then 1275, then 12.75 again.
            double lingqu=Math.round((redPacket.getRs().get(0).getRedpackage().getMoney()-redPacket.getRs().get(0).getRedpackage().getRemaindermoney())*100)/100.0;
            red_detail.setText("已领取"+yilingqu+"/"+all+"个，共"+lingqu+"/"+redPacket.getRs().get(0).getRedpackage().getMoney()+"元");
            // jine shows the first record's own amount, not the packet total.
            jine.setText(""+redPacket.getRs().get(0).getMoney());
            red_name.setText(redPacket.getRs().get(0).getGname());
            // An empty portrait URL leaves red_pic as laid out.
            if(!redPacket.getRs().get(0).getGportrait().equals("")){
                Glide.with(this)
                        .load(redPacket.getRs().get(0).getGportrait())
                        .asBitmap()//强制Glide返回一个Bitmap对象
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                red_pic.setImageBitmap(bitmap);
                            }
                        });
            }

        }

    }

    @Override
    public void initNav() {

    }
}
