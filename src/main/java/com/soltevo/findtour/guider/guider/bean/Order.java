/*
 * Read-only holder for one order, with three nested parties: user, travelagency and guide. Status
 * and counts arrive as text. Which party is the customer depends on user's id.
 */
package com.soltevo.findtour.guider.guider.bean;

/**
 * An order of the guide. status is "1".."10" (1 unpaid, 2 paid, 3/4 confirmed, 5 in progress,
 * 6 cancelled, 7/8 finished, 9 refunding, 10 refunded). The customer is user when user.id is not
 * empty, otherwise the travel agency.
 */
public class Order {

    private String id;
    private String ordernum;
    private String cdate;
    private String price;
    private String fromdate;
    private String todate;
    /**
     * Compare as strings. Confirmed and finished each have two codes (3/4 and 7/8), so a check for
     * either state must accept both.
     */
    private String status;
    private String days;
    private String numpeple;
    private String customer;
    private String startCode;
    private String endCode;
    /**
     * Treat this as the customer only when its id is non-empty. Otherwise travelagency is the
     * customer, so an object with an empty id must not be shown as a real user.
     */
    private User user;
    private Travelagency travelagency;
    private Guide guide;

    public String getId() {
        return id;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public String getCdate() {
        return cdate;
    }

    public String getPrice() {
        return price;
    }

    public String getFromdate() {
        return fromdate;
    }

    public String getTodate() {
        return todate;
    }

    public String getStatus() {
        return status;
    }

    public String getDays() {
        return days;
    }

    public String getNumpeple() {
        return numpeple;
    }

    public String getCustomer() {
        return customer;
    }

    public String getStartCode() {
        return startCode;
    }

    public String getEndCode() {
        return endCode;
    }

    public User getUser() {
        return user;
    }

    public Travelagency getTravelagency() {
        return travelagency;
    }

    public Guide getGuide() {
        return guide;
    }

    /**
     * On the user side the contact number is mobile.
     */
    public static class User {
        private String id;
        private String name;
        private String portrait;
        private String mobile;
        private String token;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getMobile() {
            return mobile;
        }

        public String getToken() {
            return token;
        }
    }

    /**
     * The agency's number is phone, not mobile, and there is no id. Code that shows the customer's
     * number must pick the field according to which party is the customer.
     */
    public static class Travelagency {
        private String name;
        private String portrait;
        private String phone;

        public String getName() {
            return name;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getPhone() {
            return phone;
        }
    }
}
