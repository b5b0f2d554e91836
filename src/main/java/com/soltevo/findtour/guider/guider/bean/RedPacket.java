/*
 * Models the red packet claim reply and carries it between screens as a Parcelable. Each of the
 * three levels writes its fields to the parcel in a fixed order, and its CREATOR reads them back
 * in exactly that order. The list and the nested packet are handled by the inner classes' own
 * writers and creators.
 */
package com.soltevo.findtour.guider.guider.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of robRedPackage.do and whereRedPackage.do: rs holds claim records, each with the packet
 * (redpackage) it belongs to. Passed to RedPacketDetaliActivity as the Parcelable "redpacket".
 */
public class RedPacket implements Parcelable {
    private int code;
    private String msg;
    private List<RsBean> rs;

    /**
     * The creator builds objects through this constructor and then assigns the fields directly.
     */
    public RedPacket() {
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<RsBean> getRs() {
        return rs;
    }

    /**
     * One claim: who took it (gname, gportrait), how much, when (udate "yyyy-MM-dd HH:mm:ss").
     */
    public static class RsBean implements Parcelable {
        /**
         * Here gname and gportrait describe the claimer, while in RedpackageBean the same names
         * describe the sender.
         */
        private String gname;
        private String gportrait;
        private double money;
        private String udate;
        private RedpackageBean redpackage;

        public String getGname() {
            return gname;
        }

        public String getGportrait() {
            return gportrait;
        }

        public double getMoney() {
            return money;
        }

        public String getUdate() {
            return udate;
        }

        public RedpackageBean getRedpackage() {
            return redpackage;
        }

        /**
         * The packet: sender (gname, gportrait), greeting (node), counts as strings and amounts.
         */
        public static class RedpackageBean implements Parcelable {
            private String gname;
            private String gportrait;
            private String node;
            /**
             * Both counts are text and need parsing before they can be compared.
             */
            private String numpeple;
            private String remaindernumpeple;
            private double money;
            private double remaindermoney;

            public String getGname() {
                return gname;
            }

            public String getGportrait() {
                return gportrait;
            }

            public String getNode() {
                return node;
            }

            public String getNumpeple() {
                return numpeple;
            }

            public String getRemaindernumpeple() {
                return remaindernumpeple;
            }

            public double getMoney() {
                return money;
            }

            public double getRemaindermoney() {
                return remaindermoney;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // The write order must match createFromParcel: five strings, then money, then
                // remaindermoney. Swapping the two doubles would not fail, but it would silently
                // exchange the amounts.
                dest.writeString(gname);
                dest.writeString(gportrait);
                dest.writeString(node);
                dest.writeString(numpeple);
                dest.writeString(remaindernumpeple);
                dest.writeDouble(money);
                dest.writeDouble(remaindermoney);
            }

            public static final Creator<RedpackageBean> CREATOR = new Creator<RedpackageBean>() {
                @Override
                public RedpackageBean createFromParcel(Parcel in) {
                    RedpackageBean bean = new RedpackageBean();
                    bean.gname = in.readString();
                    bean.gportrait = in.readString();
                    bean.node = in.readString();
                    bean.numpeple = in.readString();
                    bean.remaindernumpeple = in.readString();
                    bean.money = in.readDouble();
                    bean.remaindermoney = in.readDouble();
                    return bean;
                }

                @Override
                public RedpackageBean[] newArray(int size) {
                    return new RedpackageBean[size];
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // money sits between the strings gportrait and udate, and createFromParcel reads in
            // the same order. A new field must go at the same position in both.
            dest.writeString(gname);
            dest.writeString(gportrait);
            dest.writeDouble(money);
            dest.writeString(udate);
            // The class name is written before the contents, or a null marker when redpackage is
            // null, which readParcelable turns back into null.
            dest.writeParcelable(redpackage, flags);
        }

        public static final Creator<RsBean> CREATOR = new Creator<RsBean>() {
            @Override
            public RsBean createFromParcel(Parcel in) {
                RsBean bean = new RsBean();
                bean.gname = in.readString();
                bean.gportrait = in.readString();
                bean.money = in.readDouble();
                bean.udate = in.readString();
                // The class loader lets readParcelable resolve the nested class named in the
                // parcel.
                bean.redpackage = in.readParcelable(RedpackageBean.class.getClassLoader());
                return bean;
            }

            @Override
            public RsBean[] newArray(int size) {
                return new RsBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        // A null rs is written as -1, and createTypedArrayList turns that back into null.
        // Otherwise each element goes through RsBean.writeToParcel without its class name.
        dest.writeTypedList(rs);
    }

    public static final Creator<RedPacket> CREATOR = new Creator<RedPacket>() {
        @Override
        public RedPacket createFromParcel(Parcel in) {
            RedPacket redPacket = new RedPacket();
            redPacket.code = in.readInt();
            redPacket.msg = in.readString();
            // This must use RsBean.CREATOR to pair with writeTypedList, because no class names
            // were written.
            redPacket.rs = in.createTypedArrayList(RsBean.CREATOR);
            return redPacket;
        }

        @Override
        public RedPacket[] newArray(int size) {
            return new RedPacket[size];
        }
    };
}
