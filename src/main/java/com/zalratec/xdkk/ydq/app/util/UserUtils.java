/*
 * Reads the signed-in user's data from the first UserBean that DBRepository.queryUsers returns,
 * querying afresh on every call, and builds request tokens from its id. With no stored user, the
 * getters fall back to "" for id and name, 123 for bookshelf time and null for phone, and
 * setBookShelfTime does nothing.
 */
package com.zalratec.xdkk.ydq.app.util;

import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.model.dbbean.UserBean;

import java.util.List;

public class UserUtils {

    public static String getTocken() {
        List<UserBean> userBeans = DBRepository.getInstance().queryUsers();
        String token = null;
        // A missing user, or a null or empty id, still yields a token, built for the id "0".
        if (userBeans != null && !userBeans.isEmpty() && userBeans.get(0).getUser_id() != null && !"".equals(userBeans.get(0).getUser_id())) {
            token = TokenUtils.getToken(userBeans.get(0).getUser_id());
        } else {
            token = TokenUtils.getToken("0");
        }
        return token;
    }

    public static String getUserId() {
        List<UserBean> userBeans = DBRepository.getInstance().queryUsers();
        String userId = "";
        if (userBeans != null && !userBeans.isEmpty()) {
            // Unlike getTocken, this returns the stored id as is, so a row with a null id gives
            // null.
            userId = userBeans.get(0).getUser_id();
        }
        return userId;
    }

    public static String getUserName() {
        List<UserBean> userBeans = DBRepository.getInstance().queryUsers();
        String userName = "";
        if (userBeans != null && !userBeans.isEmpty()) {
            userName = userBeans.get(0).getUser_name();
        }
        return userName;
    }

    public static long getBookShelfTime() {
        List<UserBean> userBeans = DBRepository.getInstance().queryUsers();
        long time = 123;
        if (userBeans != null && !userBeans.isEmpty()) {
            time = userBeans.get(0).getBookshelf_time();
        }
        return time;
    }

    public static void setBookShelfTime(long time) {
        List<UserBean> userBeans = DBRepository.getInstance().queryUsers();
        if (userBeans != null && !userBeans.isEmpty()) {
            UserBean userBean = userBeans.get(0);
            userBean.setBookshelf_time(time);
            // The modified first row is written back through saveUser; rows after it are never
            // touched.
            DBRepository.getInstance().saveUser(userBean);
        }
    }

    public static String getUserPhone() {
        List<UserBean> userBeans = DBRepository.getInstance().queryUsers();
        String phone_num = null;
        if (userBeans != null && !userBeans.isEmpty()) {
            phone_num = userBeans.get(0).getPhone_num();
        }
        return phone_num;
    }

}
