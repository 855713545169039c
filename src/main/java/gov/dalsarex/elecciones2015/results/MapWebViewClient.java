/*
 * Intercepts navigation in the vote map WebView and turns district links into launches of
 * VoteDetailActivity.
 */
package gov.dalsarex.elecciones2015.results;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import gov.dalsarex.elecciones2015.activity.MainActivity;
import gov.dalsarex.elecciones2015.activity.VoteDetailActivity;
import gov.dalsarex.elecciones2015.model.LabelPair;

class MapWebViewClient extends WebViewClient
{
    final VoteFragment voteFragment;

    MapWebViewClient(VoteFragment voteFragment){
        this.voteFragment = voteFragment;
    }
    /**
     * Always returns true, so the WebView never loads any URL itself; exceptions are printed and
     * ignored.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Moving focus to the dummy view takes it off the search field, and SearchFocusListener
        // then hides the keyboard.
        if (!voteFragment.dummyView.hasFocus()) {
            voteFragment.dummyView.requestFocus();
        }
        try
        {
            if (url.contains("android://"))
            {
                String id = url.replace("android://", "").replace("SPAN", "");
                Log.v("WebClient", "id: " +id );
                // Only the first match opens the detail screen, with its title passed as
                // districtCode and its subtitle as districtName; a URL with no match does nothing.
                for (LabelPair row : voteFragment.districts) {
                    if (row.getTitle().equalsIgnoreCase(id))
                    {
                        MainActivity.sendTrackerEvent("WHAT_DO_I_VOTE", "SELECT_BY_MAP", row.getSubtitle(), voteFragment.session, voteFragment.tracker);

                        Intent intent = new Intent(voteFragment.context, VoteDetailActivity.class);
                        intent.putExtra("districtName", row.getSubtitle());
                        intent.putExtra("districtCode", row.getTitle());
                        voteFragment.context.startActivity(intent);
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }
}
