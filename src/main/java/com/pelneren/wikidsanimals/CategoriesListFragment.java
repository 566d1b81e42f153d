/*
 * Shows the category button panel, wiring each button to the host CategoriesMain and swapping
 * button images so the chosen category looks selected. onCreateView inflates the layout, loads the
 * category ids and registers this fragment as click listener on each button found by name;
 * onActivityCreated then highlights the host's current category. A click fades the button,
 * highlights its category and either opens a random term or asks the host to show that category's
 * terms. Ids and drawables are resolved by name at run time, so layout ids, drawable names and
 * button tags must match the category strings.
 */
package com.pelneren.wikidsanimals;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.pelneren.wikidsanimals.wikidslib.PlistReader;
import com.pelneren.wikidsanimals.wikidslib.Utils;

public class CategoriesListFragment extends Fragment implements View.OnClickListener {

    View categoriesView;
    String[] categoriesArray;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so categoriesArray and categoriesView are already set; using
        // the host's id keeps the highlight in step with what CategoriesMain shows, including
        // after it restores saved state.
        String lastSelectedCategory = ((CategoriesMain) this.getActivity()).mCurrentCategoryId;

        setCategorySelected(lastSelectedCategory);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        categoriesView = inflater.inflate(R.layout.fragment_categories_list, container, false);

        categoriesArray = Utils.GetCategoriesArray(getActivity());

        for (int i = 0; i < categoriesArray.length; i++) {
            // The view id is looked up as "<category>_category_image_button"; a name with no match
            // gives 0, and findViewById then returns null.
            int resId = this.getActivity().getResources().getIdentifier(categoriesArray[i] + "_category_image_button", "id", this.getActivity().getPackageName());
            categoriesView.findViewById(resId).setOnClickListener(this);
        }

        return this.categoriesView;
    }

    @Override
    public void onClick(View view) {

        view.startAnimation(Utils.buttonFade);

        CategoriesMain host = (CategoriesMain) this.getActivity();
        // The button's tag must hold the category id string; the tag "random" opens a random term
        // instead of a category list.
        String categoryId = view.getTag().toString();

        setCategorySelected(categoryId);

        if (categoryId.equals("random")) {
            String randomTerm = PlistReader.LoadContent(host).GetRandomTerm();
            host.OnTermRelatedClick(randomTerm);
        } else {
            host.ShowCategoryTerms(categoryId);
        }
    }

    /**
     * Gives the matching category its "_category_ns" drawable and every other category its
     * "_category_button" drawable, so a new call also clears the previous highlight; an id not in
     * the array leaves all buttons unselected.
     */
    private void setCategorySelected(String category) {

        CategoriesMain host = (CategoriesMain) this.getActivity();

        for(int i=0; i< categoriesArray.length; i++) {

            int buttonId;
            String buttonDrawable;

            // Set the category button as 'selected':
            if (categoriesArray[i].equals(category)) {

                buttonId = host.getResources().getIdentifier(category + "_category_image_button", "id", host.getPackageName());
                buttonDrawable = category + "_category_ns";

            } else { // Set the other, non-selected categories.

                buttonId = host.getResources().getIdentifier(categoriesArray[i] + "_category_image_button", "id", host.getPackageName());
                buttonDrawable = categoriesArray[i] + "_category_button";
            }


            // At this point, we have the buttonId and the buttonDrawable
            ImageButton categoryButton = (ImageButton) categoriesView.findViewById(buttonId);

            int drawableResource = host.getResources().getIdentifier(buttonDrawable, "drawable", host.getPackageName());
            Drawable categoryDrawable = host.getResources().getDrawable(drawableResource);

            categoryButton.setImageDrawable(categoryDrawable);
        }

    }



}
