package com.obsalio.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import com.cysarel.qisiqiqi.Game;
import com.obsalio.data.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {

    private UserDao dao;

    @Before
    public void setUp() {
        dao = UserDao.getInstance(RuntimeEnvironment.getApplication());
        Game.forgetAccounts();
    }

    private static UserInfo user(String uid, String name, String token, String nickname, int accountType) {
        UserInfo user = new UserInfo();
        user.setUid(uid);
        user.setUsername(name);
        user.setPrInfo("pr-" + name);
        user.setAccessToken(token);
        user.setNickname(nickname);
        user.setAccountType(accountType);
        user.setIdCard(nickname == null ? "" : "110101200001011234");
        return user;
    }

    @Test
    public void savingAgainUpdatesTheAccountKeepsWhatIsNotGivenAndMovesItFirst() throws Exception {
        dao.saveUser(user("1", "first01", "t1", "Nick", 1));
        Thread.sleep(5);
        dao.saveUser(user("2", "second02", "t2", "Two", 3));
        assertEquals("second02", dao.queryLastUser().getUsername());

        Thread.sleep(5);
        dao.saveUser(user("1", "first01", "t1-new", null, 0));
        List<UserInfo> all = dao.queryAllUsers();
        assertEquals(2, all.size());
        UserInfo first = all.get(0);
        assertEquals("1", first.getUid());
        assertEquals("t1-new", first.getAccessToken());
        assertEquals("Nick", first.getDisplayName());
        assertEquals(1, first.getAccountType());
        assertEquals("110101200001011234", first.getIdCard());
        assertEquals("1", dao.queryLastUser().getUid());
    }

    @Test
    public void valuesChangeOnlyTheirColumnsAndDeleteRemovesTheAccount() {
        dao.saveUser(user("3", "third03", "t3", "Three", 1));
        ContentValues values = new ContentValues();
        values.put(UserDao.ACCESS_TOKEN_KEY, "");
        dao.updateUserValues("3", values);
        UserInfo third = dao.queryLastUser();
        assertEquals("", third.getAccessToken());
        assertEquals("pr-third03", third.getPrInfo());

        dao.deleteUser("3");
        assertNull(dao.queryLastUser());
        assertEquals(0, dao.queryAllUsers().size());
    }
}
