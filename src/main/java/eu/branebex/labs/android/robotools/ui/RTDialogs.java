package eu.branebex.labs.android.robotools.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Modal dialogs that report the user's answer to a listener.
 */
public class RTDialogs
{
    public interface RTModalDialogResultListener
    {
        void onDialogClosed();
    }

    public interface RTYesNoDialogResultListener
    {
        void onYes();

        void onNo();
    }

    public interface RTOptionsDialogResultListener
    {
        void optionSelected(int optionIndex);

        void selectionCancelled();
    }

    public interface RTInputDialogResultListener
    {
        void onInputConfirmed(String value);

        void onInputCancelled();
    }

    public static AlertDialog showMessageBox(Context context, int icon, String title, String message)
    {
        return showMessageBox(context, icon, title, message, null);
    }

    public static AlertDialog showMessageBox(Context context, int icon, String title, String message, final RTModalDialogResultListener listener)
    {
        return new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        if (listener != null)
                        {
                            listener.onDialogClosed();
                        }
                    }
                }).show();
    }

    public static AlertDialog showYesNoDialog(Context context, int icon, int title, int message, int yes, int no, RTYesNoDialogResultListener listener)
    {
        return showYesNoDialog(context, icon, context.getString(title), context.getString(message), context.getString(yes), context.getString(no), listener);
    }

    /**
     * Closing the dialog without a button counts as no.
     */
    public static AlertDialog showYesNoDialog(Context context, int icon, String title, String message, String yes, String no,
                                              final RTYesNoDialogResultListener listener)
    {
        return new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
                .setPositiveButton(yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        listener.onYes();
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        listener.onNo();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        listener.onNo();
                    }
                }).show();
    }

    public static AlertDialog showOptionsDialog(Context context, String title, String[] options, int selected, final RTOptionsDialogResultListener listener)
    {
        return new AlertDialog.Builder(context).setTitle(title)
                .setSingleChoiceItems(options, selected, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        listener.optionSelected(which);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    @Override
                    public void onCancel(DialogInterface dialog)
                    {
                        listener.selectionCancelled();
                    }
                }).show();
    }

    /**
     * A dialog with one text field; build shows it.
     */
    public static class RTInputDialogBuilder
    {
        private final Context context;

        private String title, message, value, positive, negative;

        public RTInputDialogBuilder(Context context)
        {
            this.context = context;
        }

        public RTInputDialogBuilder title(int res)
        {
            title = context.getString(res);
            return this;
        }

        public RTInputDialogBuilder message(int res)
        {
            message = context.getString(res);
            return this;
        }

        public RTInputDialogBuilder value(String value)
        {
            this.value = value;
            return this;
        }

        public RTInputDialogBuilder positiveButton(int res)
        {
            positive = context.getString(res);
            return this;
        }

        public RTInputDialogBuilder negativeButton(int res)
        {
            negative = context.getString(res);
            return this;
        }

        public AlertDialog build(final RTInputDialogResultListener listener)
        {
            final EditText input = new EditText(context);
            input.setText(value);
            final DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    listener.onInputCancelled();
                }
            };
            return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(input)
                    .setPositiveButton(positive, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            listener.onInputConfirmed(input.getText().toString());
                        }
                    })
                    .setNegativeButton(negative, cancel)
                    .setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            listener.onInputCancelled();
                        }
                    }).show();
        }
    }
}
