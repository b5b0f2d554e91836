/*
 * Drives one guide's profile edit from the My tab and checks both the screens and the stub
 * server's guide record after each step. The steps are: replace the portrait through a gallery
 * pick and crop, edit hobbies, tick one language, then save the signature and self-introduction.
 * Each sub-screen is reached with follow and must finish before returnResult hands its result
 * back. The profile itself must finish before main receives its result and shows the new
 * signature, so the steps only work in this order.
 */
package com.soltevo.findtour.guider;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.soltevo.findtour.guider.guider.activity.ChoosLanguageActivity;
import com.soltevo.findtour.guider.guider.activity.MyInterestActivity;
import com.soltevo.findtour.guider.guider.activity.PseronSetActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Profile editing from the My tab: avatar, hobbies, languages, signature and self-introduction. */
public class ProfileTest extends MyTestBase {
    @Test
    public void profileEditsAvatarHobbiesLanguagesAndSaves() throws Exception {
        openMyTab();
        click(main, R.id.user_touxiang);
        final PseronSetActivity profile = follow(main, PseronSetActivity.class);
        // The seeded address and birth month must already be loaded, which shows the profile reads
        // the guide record before any edit.
        assertEquals("昆明", text(profile, R.id.person_address));
        assertEquals("1990年03月", text(profile, R.id.person_birth));

        // The avatar: gallery (storage granted, the camera denied), square crop, uploaded as the portrait.
        click(profile, R.id.user_head);
        choosePopupRow(1);
        grantStorageOnly(profile);
        pickAndCrop(profile, 1);
        final ImageView head = (ImageView) profile.findViewById(R.id.user_head);
        // The layout's placeholder is a bitmap too: wait for another one.
        final Drawable placeholder = head.getDrawable();
        // The image is set asynchronously, so the test polls instead of reading the drawable right
        // away.
        waitFor("the new avatar", new Condition() {
            @Override
            public boolean met() {
                return head.getDrawable() instanceof BitmapDrawable && head.getDrawable() != placeholder;
            }
        });
        // The portrait URL now points into the stub server's upload path, which proves the upload
        // reached the server and not just the local view.
        assertTrue(guide.get("portrait").getAsString().startsWith(server.url() + "/guider/3/"));

        // Hobbies: two from the cloud, one typed, a fifth refused, one removed, saved.
        click(profile, R.id.myinterest);
        final MyInterestActivity interest = follow(profile, MyInterestActivity.class);
        ViewGroup cloud = (ViewGroup) interest.findViewById(R.id.interest_more);
        cloud.getChildAt(2).performClick();
        cloud.getChildAt(0).performClick();
        click(interest, R.id.interest_plus);
        type(interest, R.id.interest_edit, "徒步");
        click(interest, R.id.interest_finish);
        // Four hobbies are chosen at this point (two cloud tags plus the typed one, then this
        // tap); the next tap is the fifth and must be refused.
        cloud.getChildAt(0).performClick();
        cloud.getChildAt(0).performClick();
        waitForToast("最多添加四个哦");
        // Lets the refusal and the list update run before the chosen-hobby rows are read.
        settle();
        RecyclerView now = (RecyclerView) interest.findViewById(R.id.interest_now);
        // Deletes the second chosen row, taking four hobbies down to the three the save below must
        // store.
        now.getChildAt(1).findViewById(R.id.interest_shanchu).performClick();
        interest.rightBtn.performClick();
        waitForFinish(interest);
        // The server stores hobbies as a JSON array string in their remaining order.
        assertEquals("[\"摄影\",\"徒步\",\"历史讲解\"]", guide.get("hobby").getAsString());
        returnResult(profile, interest);
        assertEquals(3, ((RecyclerView) profile.findViewById(R.id.interest_recycle)).getAdapter().getItemCount());

        click(profile, R.id.lange_liner);
        final ChoosLanguageActivity language = follow(profile, ChoosLanguageActivity.class);
        // Language rows appear only once the list is loaded and bound, so finding a checkbox means
        // the rows exist.
        waitFor("languages", new Condition() {
            @Override
            public boolean met() {
                return language.findViewById(R.id.hanyu_check) != null;
            }
        });
        RecyclerView languages = (RecyclerView) language.findViewById(R.id.langevage_recycle);
        // Position 2 is the language whose tick is saved below as the only language.
        RecyclerView.ViewHolder row = languages.findViewHolderForAdapterPosition(2);
        row.itemView.findViewById(R.id.hanyu_check).performClick();
        // The ticked row, reused for another language, shows that language's own state.
        languages.getAdapter().bindViewHolder(row, 0);
        assertFalse(((CheckBox) row.itemView.findViewById(R.id.hanyu_check)).isChecked());
        // Binds the row back to its own position so the screen matches the adapter again before
        // saving.
        languages.getAdapter().bindViewHolder(row, 2);
        language.rightBtn.performClick();
        returnResult(profile, language);

        // An empty signature is refused; then the texts and languages are saved and the tab shows them.
        type(profile, R.id.person_sign, "");
        // With an empty signature, saving must stop at the toast and leave the profile open.
        profile.rightBtn.performClick();
        waitForToast("请填写个性签名");
        type(profile, R.id.person_sign, "山水向导");
        type(profile, R.id.person_introduce, "十年经验");
        profile.rightBtn.performClick();
        waitForFinish(profile);
        // The self-introduction field is sent as selfinfo, and the one ticked language is sent as
        // a one-element JSON array.
        assertEquals("十年经验", guide.get("selfinfo").getAsString());
        assertEquals("[\"日语\"]", guide.get("language").getAsString());
        returnResult(main, profile);
        // The signature reaches main only after the profile's result is passed back to it.
        waitForText(main, R.id.user_sign, "山水向导");
    }
}
