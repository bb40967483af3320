/*
 * Lists Memory.companyList grouped under category headers, and opens CompanyActivity with the
 * company's index when a row is tapped.
 */
package com.belnonix.hub;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belnonix.Memory;
import com.belnonix.R;
import com.belnonix.company.CompanyActivity;
import com.belnonix.lists.ObjectAdapter;
import com.belnonix.lists.ObjectParent;
import de.halfbit.pinnedsection.PinnedSectionListView;

public class RightFragment extends FragmentParent {
	PinnedSectionListView list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout = R.layout.fragment_right;
		View v = super.onCreateView(inflater, container, savedInstanceState);

		list=(PinnedSectionListView) v.findViewById(R.id.contactList);
		createList();
		return v;
	}
	
	public void createList(){
		ObjectParent.ObjectCompany.OnClick onClick = new ObjectParent.ObjectCompany.OnClick() {
			public void onClick(int id) {
				Intent i = new Intent(getActivity(), CompanyActivity.class);
				// The id is the loop count, which equals the company's index in
				// Memory.companyList.
				i.putExtra("company",id);
				getActivity().startActivity(i);
			}
		};
		
		String t="";
		boolean noSep=true;
		ObjectAdapter adapter = new ObjectAdapter(getActivity());
		int count=0;
		for(Memory.Company c:Memory.companyList){
			// A header is added whenever the category differs from the previous company's. The
			// list must therefore be sorted by category to get one header per category: categories
			// A, B, A give three headers.
			if(!c.category.equals(t)){
				t=c.category;
				adapter.addObject(new ObjectParent.ObjectHeader(t));
				noSep=true;
			}

			// Separators go only between companies in the same category.
			if(!noSep)
				adapter.addObject(new ObjectParent.ObjectSeparator());

			adapter.addObject(new ObjectParent.ObjectCompany(c,count,onClick));
			noSep=false;

			count++;
		}
		
		list.setAdapter(adapter);
	}
}
