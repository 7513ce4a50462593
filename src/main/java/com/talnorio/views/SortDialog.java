/*
 * Dialog fragment offering sort choices and a cancel button; each choice reports an OrderBy to the
 * hosting activity through SortDialogResult and then dismisses. The host is cast to
 * SortDialogResult, so it must implement that interface.
 */
package com.talnorio.views;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.talnorio.talnorio.R;

public class SortDialog extends DialogFragment {
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      Dialog dialog = super.onCreateDialog(savedInstanceState);
      // A title-less window must be requested before content is set, and the fragment sets the
      // dialog's content only after this returns.
      dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      return dialog;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.sort_dialog, container, false);

      View countButton = view.findViewById(R.id.count);
      View dateButton = view.findViewById(R.id.last_modified);
      View nameButton = view.findViewById(R.id.name);
      View cancelButton = view.findViewById(R.id.cancel);

      countButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Skips the callback when the fragment is no longer attached, but still dismisses.
            if (getActivity() != null) {
               ((SortDialogResult)getActivity()).onOrderBySelected(OrderBy.COUNT);
            }
            dismiss();
         }
      });

      dateButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (getActivity() != null) {
               ((SortDialogResult)getActivity()).onOrderBySelected(OrderBy.LAST_MODIFIED);
            }
            dismiss();
         }
      });

      nameButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (getActivity() != null) {
               ((SortDialogResult)getActivity()).onOrderBySelected(OrderBy.NAME);
            }
            dismiss();
         }
      });

      // Dismisses without reporting any order to the host.
      cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dismiss();
         }
      });

      return view;
   }

   @Override
   public void onStart() {
      super.onStart();

   }

   public enum OrderBy {
      SIZE,
      COUNT,
      NAME,
      LAST_MODIFIED
   }

   /**
    * Implemented by the hosting activity; called once for each choice click, just before the
    * dialog dismisses.
    */
   public interface SortDialogResult {
      public void onOrderBySelected(OrderBy orderBy);
   }
}
