/*
 * AlertDialog that inflates one of two layouts in onCreate and fills it from fields set by its
 * constructors. The three-argument constructor leaves iconResId at 0, which gives the waiting
 * layout with only a hint text. The seven-argument constructor, which DialogFactory calls with a
 * drawable id, gives the result layout with a title, hint, icon and two buttons.
 */
package com.mellario.pay.plugin.v1181.third.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellario.pay.plugin.v1181.common.resource.ResourceLookup;

public final class ResultDialog extends AlertDialog
{
  /**
   * Set only in the result layout, so it stays null for the waiting dialog and before onCreate
   * runs.
   */
  private View contentView;
  /**
   * Found in both layouts, but null until onCreate runs when the dialog is first shown.
   */
  private TextView hintView;
  /**
   * 0 means no icon and selects the waiting layout.
   */
  private int iconResId = 0;
  private View.OnClickListener negativeListener = null;
  private String title = null;
  private String message = null;
  private View.OnClickListener positiveListener = null;

  public ResultDialog(Context context, int theme, String message)
  {
    super(context, theme);
    this.message = message;
  }

  public ResultDialog(Context context, int theme, String title, String message, int iconResId, View.OnClickListener positiveListener, View.OnClickListener negativeListener)
  {
    super(context, theme);
    this.message = message;
    this.title = title;
    this.iconResId = iconResId;
    this.positiveListener = positiveListener;
    this.negativeListener = negativeListener;
  }

  public final View getContentView()
  {
    return this.contentView;
  }

  public final TextView getHintView()
  {
    return this.hintView;
  }

  // With an icon the result layout is shown, otherwise the waiting layout
  @Override
  protected final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (this.iconResId != 0)
    {
      setContentView(ResourceLookup.getResourceId("R.layout.main_sm_submit_result_dialog"));
      this.contentView = findViewById(ResourceLookup.getResourceId("R.id.sub_ret_dialog"));
      TextView resultView = (TextView)findViewById(ResourceLookup.getResourceId("R.id.sub_ret_tv"));
      // Title and message are parsed as HTML, and a null value leaves the layout's own text.
      if (this.title != null)
        resultView.setText(Html.fromHtml(this.title));
      this.hintView = ((TextView)findViewById(ResourceLookup.getResourceId("R.id.sub_hint_tv")));
      if (this.message != null)
        this.hintView.setText(Html.fromHtml(this.message));
      ((ImageView)findViewById(ResourceLookup.getResourceId("R.id.imge_ret_bg"))).setImageResource(this.iconResId);
      Button leftButton = (Button)findViewById(ResourceLookup.getResourceId("R.id.button_left"));
      // Ids are compared, so only the success drawable gets the query button background, and any
      // other icon gets the help button background.
      if (this.iconResId == ResourceLookup.getResourceId("R.drawable.sm_submit_success"))
        leftButton.setBackgroundResource(ResourceLookup.getResourceId("R.drawable.sm_query_ret_button"));
      else
        leftButton.setBackgroundResource(ResourceLookup.getResourceId("R.drawable.sm_button_help"));
      // The left button runs positiveListener and the right button negativeListener, and a null
      // listener leaves that button without a handler.
      leftButton.setOnClickListener(this.positiveListener);
      ((Button)findViewById(ResourceLookup.getResourceId("R.id.button_right"))).setOnClickListener(this.negativeListener);
    }
    else
    {
      setContentView(ResourceLookup.getResourceId("R.layout.main_sm_waiting_dialog"));
      this.hintView = ((TextView)findViewById(ResourceLookup.getResourceId("R.id.waitdialoghint")));
      if (this.message != null)
        this.hintView.setText(Html.fromHtml(this.message));
    }
  }
}
