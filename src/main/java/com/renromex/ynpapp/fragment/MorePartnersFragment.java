package com.renromex.ynpapp.fragment;

import com.renromex.ynpapp.PartnerDetailActivity;

/**
 * Grouped list of the park partners, one per array of partners.json named after the partner's
 * logo; a tap opens the partner's detail screen.
 */
public class MorePartnersFragment extends MoreGeneralFragment
{
	/**
	 * Public no-argument constructor so the fragment can be recreated; it reuses the general list
	 * with the partners asset.
	 */
	public MorePartnersFragment()
	{
		super("jsondata/partners.json", PartnerDetailActivity.class);
	}
}
