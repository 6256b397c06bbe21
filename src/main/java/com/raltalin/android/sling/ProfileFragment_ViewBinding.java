/*
 * Assigns every @BindView field of ProfileFragment from a view source and clears them again on
 * unbind. The constructor looks up each id with findRequiredViewAsType, which checks that the view
 * exists and has the expected type. The quoted description names the field in the error raised
 * when the lookup fails. unbind nulls every field and then drops the target, so calling it a
 * second time throws IllegalStateException.
 */
package com.raltalin.android.sling;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalin.android.framework.component.AppImageView;
import com.raltalin.android.framework.component.RoundedImageView;

public class ProfileFragment_ViewBinding<T extends ProfileFragment> implements Unbinder {
    /**
     * Held from construction until unbind; null means the bindings have been cleared.
     */
    protected T target;

    public ProfileFragment_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;
        // Adding a bound field to ProfileFragment needs a matching lookup here and a matching null
        // assignment in unbind.
        target.editProfileButton = finder.findRequiredViewAsType(source, R.id.editProfileButton, "field 'editProfileButton'", Button.class);
        target.editCategoryButton = finder.findRequiredViewAsType(source, R.id.editCategoryButton, "field 'editCategoryButton'", Button.class);
        target.moreButton = finder.findRequiredViewAsType(source, R.id.moreButton, "field 'moreButton'", Button.class);
        target.profilePhotoImage = finder.findRequiredViewAsType(source, R.id.profilePhotoImage, "field 'profilePhotoImage'", RoundedImageView.class);
        target.nameTextView = finder.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
        target.emailTextView = finder.findRequiredViewAsType(source, R.id.emailTextView, "field 'emailTextView'", TextView.class);
        target.employmentStatusTextView = finder.findRequiredViewAsType(source, R.id.employmentStatusTextView, "field 'employmentStatusTextView'", TextView.class);
        target.ratingWrapperView = finder.findRequiredViewAsType(source, R.id.ratingWrapperView, "field 'ratingWrapperView'", RelativeLayout.class);
        target.aboutMeTextView = finder.findRequiredViewAsType(source, R.id.aboutMeTextView, "field 'aboutMeTextView'", TextView.class);
        target.buyPlusButton = finder.findRequiredViewAsType(source, R.id.buyPlusButton, "field 'buyPlusButton'", Button.class);
        target.ratingImage1 = finder.findRequiredViewAsType(source, R.id.ratingImage1, "field 'ratingImage1'", AppImageView.class);
        target.ratingImage2 = finder.findRequiredViewAsType(source, R.id.ratingImage2, "field 'ratingImage2'", AppImageView.class);
        target.ratingImage3 = finder.findRequiredViewAsType(source, R.id.ratingImage3, "field 'ratingImage3'", AppImageView.class);
        target.ratingImage4 = finder.findRequiredViewAsType(source, R.id.ratingImage4, "field 'ratingImage4'", AppImageView.class);
        target.ratingImage5 = finder.findRequiredViewAsType(source, R.id.ratingImage5, "field 'ratingImage5'", AppImageView.class);
        target.scanQrcodeButton = finder.findRequiredViewAsType(source, R.id.scanQrcodeButton, "field 'scanQrcodeButton'", Button.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against unbinding twice, because this.target is set to null at the end of the
        // first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.editProfileButton = null;
        target.editCategoryButton = null;
        target.moreButton = null;
        target.profilePhotoImage = null;
        target.nameTextView = null;
        target.emailTextView = null;
        target.employmentStatusTextView = null;
        target.ratingWrapperView = null;
        target.aboutMeTextView = null;
        target.buyPlusButton = null;
        target.ratingImage1 = null;
        target.ratingImage2 = null;
        target.ratingImage3 = null;
        target.ratingImage4 = null;
        target.ratingImage5 = null;
        target.scanQrcodeButton = null;

        // Cleared last so that the guard above fires on any later call.
        this.target = null;
    }
}
