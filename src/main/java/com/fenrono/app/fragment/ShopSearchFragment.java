/*
 * Lets the user type a keyword and search products in a ShopGridView, using the currency passed in
 * at construction. The search icon's listener reads the text field, hands keyword, currency and a
 * mode value to the grid and calls show(); an empty field gets an alert instead. The menu icon
 * pops the back stack, returning to the previous fragment.
 */
package com.fenrono.app.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrono.app.R;
import com.fenrono.app.view.ShopGridView;

public class ShopSearchFragment extends Fragment
{
	private ShopGridView mShopGridView;
	private String currency;

	private ImageView imgSearch;
	private TextView txtKeyword;
	
	public ShopSearchFragment(String cur)
	{
		super();
		// The currency is handed to the grid again on every search. It is kept as an argument
		// too, so that a fragment the system re-creates gets it back in onCreate.
		currency = cur;
		Bundle oArguments = new Bundle();
		oArguments.putString("currency", cur);
		setArguments(oArguments);
	}

	/** The system re-creates the fragment through this constructor. */
	public ShopSearchFragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Reads the currency back from the arguments bundle, so a re-created instance gets the
		// value the one-argument constructor stored.
		currency = getArguments().getString("currency");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.frament_shopsearch, container, false);
		imgSearch = (ImageView)view.findViewById(R.id.imgSearch);
		txtKeyword = (TextView)view.findViewById(R.id.txtKeyword);
		SearchOnClick searchListener = new SearchOnClick();
		imgSearch.setOnClickListener(searchListener);
		

		mShopGridView = (ShopGridView)view.findViewById(R.id.ShopLayout);
		mShopGridView.setFragment(this);

				ImageView img = (ImageView) view.findViewById(R.id.img_menu);

				img.setOnClickListener(new View.OnClickListener()
			        {
						@Override
			        	public void onClick( View arg0 ) 
			        	{
							getActivity().getSupportFragmentManager().popBackStack();
						}
			        });


		return view;
	};
	
	public class SearchOnClick implements View.OnClickListener
    {
      public SearchOnClick()
      {
      }

      @Override
      public void onClick(View v) 
      {
    	  // Only an exactly empty field is refused; text made only of spaces passes and is
    	  // searched as typed.
    	  if( !txtKeyword.getText().toString().equals("") )
    	  {
  			// All three setters run before show() on each click, so every search uses the current
  			// text and the fragment's currency.
  			mShopGridView.setKeyword(txtKeyword.getText().toString());
  			mShopGridView.setCurrency(currency);
  			mShopGridView.setViewMode( 10 );
  			mShopGridView.show();
    	  }
    	  else
    	  {
          	new AlertDialog.Builder( getActivity() )
          	.setMessage(R.string.shopMissingKeyword)
          	.setPositiveButton( R.string.str_not_login_ok, null ) 
  			.show();  
    	  }
      }
    }
	
}
