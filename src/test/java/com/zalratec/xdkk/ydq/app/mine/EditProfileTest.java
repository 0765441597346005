package com.zalratec.xdkk.ydq.app.mine;

import static com.zalratec.xdkk.ydq.app.mine.MineStandIn.turn;
import static com.zalratec.xdkk.ydq.app.mine.MineStandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.weigan.loopview.LoopView;
import com.zalratec.stub.server.StubServer;
import com.zalratec.stub.server.StubUser;
import com.zalratec.xdkk.ydq.app.R;
import com.zalratec.xdkk.ydq.app.db.DBRepository;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.ChangeNickNameActivity;
import com.zalratec.xdkk.ydq.app.ui.activity.mine.MyInfoAutoActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** MyInfoAutoActivity: each change is sent with U005 (avatar U004) and kept in DBRepository. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    private static StubServer server;
    private StubUser user;
    private MyInfoAutoActivity info;

    @BeforeClass
    public static void startServer() {
        server = MineStandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void open() throws Exception {
        user = MineStandIn.login(server);
        info = Robolectric.buildActivity(MyInfoAutoActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /** Opens a select dialog from its row, turns each wheel and confirms. */
    private void choose(int row, int[] wheels, int[] steps) {
        info.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (int i = 0; i < wheels.length; i++) {
            turn((LoopView) dialog.findViewById(wheels[i]), steps[i]);
        }
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void emptyNicknameShowsThePrompt() {
        ChangeNickNameActivity change = Robolectric.buildActivity(ChangeNickNameActivity.class).setup().get();
        change.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
    }

    @Test
    public void sexAgeAndCityComeFromTheWheels() throws Exception {
        choose(R.id.rl_item4, new int[]{R.id.loopView}, new int[]{1});
        choose(R.id.rl_item5, new int[]{R.id.loopView}, new int[]{3});
        choose(R.id.rl_item6, new int[]{R.id.loopViewProvince, R.id.loopViewCity}, new int[]{10, 4});
        assertEquals("女", text(R.id.tv_userSex));
        assertEquals("90后", text(R.id.tv_userAge));
        assertEquals("苏州", text(R.id.tv_userCity));

        waitFor(() -> user.user_sex == 2 && "90后".equals(user.user_age) && "苏州".equals(user.user_city));
        waitFor(() -> "苏州".equals(DBRepository.getInstance().queryUser().getUser_city()));
        assertEquals(2, DBRepository.getInstance().queryUser().getUser_sex());
        assertEquals("90后", DBRepository.getInstance().queryUser().getUser_age());
    }

    @Test
    public void pickedAvatarIsUploadedAndStored() throws Exception {
        info.findViewById(R.id.rl_item1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());

        File png = new File(info.getCacheDir(), "avatar.png");
        FileOutputStream out = new FileOutputStream(png);
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageItem item = new ImageItem();
        item.path = png.getPath();
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        shadowOf(info).receiveResult(pick.intent, 1004, new Intent().putExtra("extra_result_items", items));

        waitFor(() -> !user.user_img.isEmpty()
                && user.user_img.equals(DBRepository.getInstance().queryUser().getUser_img()));
    }
}
