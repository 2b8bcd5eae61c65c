package com.fennofen.miotvgo.search;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fennofen.miotvgo.R;
import com.fennofen.miotvgo.floating.view.FloatBaseApplication;
import com.fennofen.miotvgo.phone.Firebase.FirebaseEventBundles;
import com.fennofen.miotvgo.phone.Firebase.FirebaseTracker;
import com.fennofen.miotvgo.search.adapter.SuggestionAdapter;
import com.fennofen.miotvgo.search.pojo.SearchDetails;
import com.fennofen.miotvgo.search.pojo.SearchTerm;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.util.ArrayList;

/**
 * Activity class for the search feature. This would show the search input view. Depending on the type of request either
 * suggestions or results would be shown
 *
 */
public class SearchActivityTab extends AppCompatActivity implements View.OnClickListener, SuggestionListener {

  /**
   * Frame fragment where the results view of suggestions and details would be shown
   */
  private FrameLayout contentFrame;

  private ProgressBar progressBar;
  private EditText searchInput;
  private TextView cancelButton;
  private ConstraintLayout emptyContainer;
  private RecyclerView resultsList;
  private SuggestionAdapter resultAdapter;
  private ImageView clearButton;
  private String query;
  private TextView emptyText;
  private boolean fromSuggestion = false;
  SearchPresenter presenter;
  private View noResultView;


  /**
   * Tab Search Text Watcher for changes in the Search text input
   *
   */
  public class TabSearchTextWatcher implements TextWatcher {

    public TabSearchTextWatcher ( ) {
    }

    public void beforeTextChanged ( CharSequence s, int start, int count, int after ) {
    }

    public void onTextChanged ( CharSequence s, int start, int before, int count ) {

      // The clear button is visible whenever the field holds any text.
      if ( s.toString ( ).length ( ) > 0 )
        clearButton.setVisibility ( View.VISIBLE );
      else clearButton.setVisibility ( View.GONE );

      // Suggestions are requested only from the third character onwards, and not while the text is
      // being set from a chosen suggestion. For example, typing "ab" hides the list, while "abc"
      // triggers a request.
      if ( s.length ( ) > 2 && !fromSuggestion )
        requestSuggestions ( s.toString ( ) );
      else showResultList ( false );
    }

    public void afterTextChanged ( Editable s ) {

      // Any edit made while results are shown drops back to the empty state.
      if ( contentFrame.getVisibility ( ) == View.VISIBLE )
        toggleEmptyState ( true );

    }
  }

  /**
   * Set the text from what the user has searched
   *
   * @param text search text
   */
  private void setQuery ( String text ) {
    query = text;
    searchInput.setText ( query );
    // This puts the cursor at the end of the text that was just set.
    searchInput.setSelection ( searchInput.getText ( ).length ( ) );
    MioTVUtils.showKeyboard ( this );
  }

  /**
   * Show the search details to the user
   *
   * @param details list of all search details
   */
  private void showResults ( ArrayList< SearchDetails > details ) {
    // The flag is cleared here so that typing afterwards requests suggestions again.
    fromSuggestion = false;
    toggleEmptyState ( false );
    // The results fragment replaces whatever is in the content frame, and the transaction is
    // committed right away.
    FragmentTransaction fragmentTransaction = getSupportFragmentManager ( ).beginTransaction ( );
    fragmentTransaction.replace ( contentFrame.getId ( ), SearchResultDetailsImpl.newInstance ( details, query ) );
    fragmentTransaction.commitAllowingStateLoss ( );
  }

  /**
   * Search for suggestions using the query given
   *
   * @param query String entered by the user for any search
   */
  private void requestSuggestions ( String query ) {
    presenter.loadSuggestions ( query );
  }

  /**
   * boolean value to set the view visibility accordingly
   * <li> If true the empty view of search screen is visible
   * <li> If false this depicts a case on when the search results is visible
   *
   * @param show
   */
  private void toggleEmptyState ( boolean show ) {
    if ( !show ) {
      contentFrame.setVisibility ( View.VISIBLE );
      resultsList.setVisibility ( View.GONE );
      emptyContainer.setVisibility ( View.GONE );
    } else {
      resultsList.setVisibility ( View.GONE );
      contentFrame.setVisibility ( View.GONE );
      emptyContainer.setVisibility ( View.VISIBLE );
      noResultView.setVisibility ( View.GONE );
    }
  }

  private void bindViews ( ) {
    contentFrame = ( FrameLayout ) findViewById ( R.id.content_frame );

    progressBar = findViewById ( R.id.pb_search );
    cancelButton = findViewById ( R.id.tv_cancel );

    emptyContainer = findViewById ( R.id.cl_search_empty );
    emptyText = findViewById ( R.id.tv_search_empty );
    noResultView = findViewById ( R.id.il_no_result );

    searchInput = findViewById ( R.id.edt_search );
    clearButton = findViewById ( R.id.iv_clear_logo );
    searchInput.setInputType ( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS );

    resultsList = findViewById ( R.id.recycler_view_search );
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager ( this );

    resultsList.setLayoutManager ( linearLayoutManager );

    presenter = new SearchPresenter ( this, new SearchFetcher ( ) );

    FirebaseTracker.getInstance ( )
        .logScreen ( this, "search_content", SearchActivityTab.class.getSimpleName ( ) );
  }

  /**
   * Setup all the Listeners required for the view
   */
  private void setupListeners ( ) {
    searchInput.setOnEditorActionListener ( new TextView.OnEditorActionListener ( ) {
      @Override
      public boolean onEditorAction ( TextView v, int actionId, KeyEvent event ) {

        if ( actionId == EditorInfo.IME_ACTION_SEARCH ) {

          // Blank input is ignored, so no request or analytics event is sent for it. The search
          // action is still consumed.
          if ( !TextUtils.isEmpty ( v.getText ( ).toString ( ) ) ) {
            onSuggestionClick ( v.getText ( ).toString ( ) );

            FloatBaseApplication.firebaseAnalytics.logEvent ( "search_content_keyword",
                FirebaseEventBundles.getInstance ( )
                    .buildKeyedBundle ( 8, v.getText ( )
                        .toString ( ) ) );
          }


          return true;
        }
        return false;
      }
    } );

    searchInput.addTextChangedListener ( new TabSearchTextWatcher ( ) );
    cancelButton.setOnClickListener ( this );
    clearButton.setOnClickListener ( this );

    // Request focus on the search input after a delay
    new Handler ( ).postDelayed ( new Runnable ( ) {

      @Override
      public void run ( ) {
        searchInput.requestFocus ( );
      }
    }, 1000 );
    MioTVUtils.toggleKeyboard ( this );
  }

  public void onError ( int errorMessage ) {
    fromSuggestion = false;
    showNoResult ( true );
  }

  /**
   * Shows the no-result view in place of the empty search view
   *
   * @param show
   */
  private void showNoResult ( boolean show ) {
    // false does nothing here. The no-result view is hidden elsewhere, by showResultList(false)
    // and toggleEmptyState(true).
    if ( show ) {
      emptyContainer.setVisibility ( View.GONE );
      noResultView.setVisibility ( View.VISIBLE );
    }
  }

  public void onEmpty ( int suggestion ) {
    showResultList ( false );
  }

  public void onResults ( ArrayList< SearchDetails > details ) {
    showResults ( details );
  }

  public void onSuggestions ( ArrayList< SearchTerm > suggestions ) {
    // Suggestions that arrive after a suggestion or search was chosen are dropped, so they cannot
    // cover the pending results.
    if ( !fromSuggestion ) {
      showResultList ( true );
      resultAdapter = new SuggestionAdapter ( this, suggestions, this );
      resultsList.setAdapter ( resultAdapter );
    }
  }

  /**
   * Toggles the visiblity of the results list
   *
   * @param show show the list or not
   */
  public void showResultList ( boolean show ) {
    if ( !show ) {
      emptyContainer.setVisibility ( View.VISIBLE );
      resultsList.setVisibility ( View.GONE );
      noResultView.setVisibility ( View.GONE );
    } else {
      emptyContainer.setVisibility ( View.GONE );
      resultsList.setVisibility ( View.VISIBLE );
    }
  }

  @Override
  public void onSuggestionClick ( String query ) {
    searchInput.removeTextChangedListener ( null );
    // The flag is set before setQuery, so that the text change it causes does not request
    // suggestions.
    fromSuggestion = true;
    setQuery ( query );
    resultsList.setVisibility ( View.GONE );
    presenter.loadResults ( query );
  }

  @Override
  public void onBackPressed ( ) {
    super.onBackPressed ( );
    MioTVUtils.showKeyboard ( this );
  }

  @Override
  public void onClick ( View v ) {
    switch ( v.getId ( ) ) {
      case R.id.iv_clear_logo:
        // Clearing the text also fires the watcher, which hides the clear button and shows the
        // empty view.
        searchInput.setText ( "" );
        emptyText.setText ( getResources ( ).getString ( R.string.search_label ) );
        if ( MioTVUtils.isSoftInputAccepting ( this ) ) {
          MioTVUtils.showKeyboard ( this );
        } else {
          MioTVUtils.toggleKeyboard ( this );
        }

      break;
      case R.id.tv_cancel:
        searchInput.setText ( "" );
        MioTVUtils.showKeyboard ( this );
        finish ( );
      break;
    }
  }

  @Override
  protected void onCreate ( Bundle savedInstanceState ) {
    super.onCreate ( savedInstanceState );

    setContentView ( R.layout.activity_search_main );
    // FLAG_SECURE blocks screenshots and screen recording of this screen.
    getWindow ( ).setFlags ( WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE );
    bindViews ( );
    setupListeners ( );
  }

  @Override
  protected void onResume ( ) {
    super.onResume ( );
  }
}
