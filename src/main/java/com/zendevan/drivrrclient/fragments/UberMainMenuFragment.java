/*
 * Landing menu offering two ride modes. The taxi panel starts TaxiMenuDrawerActivity and the
 * private panel starts PrivateMenuDrawerActivity, passing IS_TAXI as true and false respectively.
 */
package com.zendevan.drivrrclient.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valretec.rider.PrivateMenuDrawerActivity;
import com.valretec.rider.TaxiMenuDrawerActivity;
import com.taxiecuador.rider.R;

public class UberMainMenuFragment extends UberMainMenuBaseFragment implements View.OnClickListener
{
    /**
     * Factory with no arguments; the fragment reads no bundle.
     */
    public static UberMainMenuFragment newInstance()
    {
        return new UberMainMenuFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {

        View rootView = inflater.inflate(R.layout.main_menu_himi, container, false);
        rootView.findViewById(R.id.for_Taxi_LL)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The IS_TAXI extra is the only data handed to the started activity; this
                        // activity stays on the back stack.
                        startActivity(new Intent(getActivity(),TaxiMenuDrawerActivity.class).putExtra("IS_TAXI",true));
                    }
                });
        rootView.findViewById(R.id.for_Private_LL)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(),PrivateMenuDrawerActivity.class).putExtra("IS_TAXI",false));
                    }
                });

        return rootView;
    }

    /**
     * Both panels use their own anonymous listeners, so this interface method receives no clicks
     * from the layout.
     */
    @Override
    public void onClick(View v) {

    }
}
