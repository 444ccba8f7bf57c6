/*
 * Builds a read-only dialog that lists the fields of one quick entry. Rows follow the order and
 * visibility returned by TimesheetColumnUtils.getVisibleOrder. Each visible type that has a case
 * in the switch adds one row; a code with a non-empty description gets the two-line row layout.
 * mIndex is the shared insertion position, and each row helper advances it, so rows appear in list
 * order. Tapping any row, touching outside the dialog, or pressing back cancels it.
 */
package com.pelbefen.timesheet.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbefen.timesheet.entity.QuickEntry;
import com.pelbefen.timesheet.entity.VisibilityAndSortOrder;

import java.util.List;

import unnamed.LayoutIds;
import unnamed.Preferences;
import unnamed.RowIds;
import unnamed.TimesheetColumnUtils;
import unnamed.UiUtils;

/**
 * Dialogo para mostrar detalles de la entrada
 * 
 */
public class EntryDetailDialog extends AlertDialog
{
	private Context mContext;
	private View mLayout;
	private int mIndex;
	private QuickEntry mQuickEntry;

	public EntryDetailDialog(Context context, QuickEntry quickEntry)
	{
		super(context);
		mContext = context;
		mQuickEntry = quickEntry;
		// The soft keyboard is kept hidden for this window; the dialog has no editable fields.
		UiUtils.setKeyboardAlwaysHidden(getWindow());
		setView(inflateLayoutItems());
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	/**
	 * Infla los items del diálogo
	 * 
	 * @return inflated view
	 */
	@SuppressLint("InflateParams")
	private View inflateLayoutItems()
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent. mLayout must be assigned here, before the row
		// helpers run, because they look up RowIds.container inside it.
		mLayout = inflater.inflate(LayoutIds.fragmentEntryDetail, null);
		// take list with preferences
		Preferences timesheetPreferenceManager = new Preferences(mContext);
		List<VisibilityAndSortOrder> visAndSortOrderList = TimesheetColumnUtils
				.getVisibleOrder(mContext, timesheetPreferenceManager);
		// Starting at 0 places the first row at the top of the container, ahead of any views the
		// layout already holds there.
		mIndex = getLayoutFirstItemIndex();
		for (int i = 0; i < visAndSortOrderList.size(); i++)
		{
			VisibilityAndSortOrder visAndSortOrder = visAndSortOrderList.get(i);
			if (visAndSortOrder.isVisible)
			{
				// The copy with isVisible false is used only to get the label text for this type.
				VisibilityAndSortOrder childTemplateVisAndSortOrder = new VisibilityAndSortOrder(visAndSortOrder.type,
						false);
				// Matching is on the raw type number. Visible types without a case, such as 6 or
				// 10 to 14, add no row. Types 5 and 9 have no description, so they use the plain
				// row.
				switch (visAndSortOrder.type)
				{
					case 1:
						inflateItemRelativeWithDescriptionLayout(childTemplateVisAndSortOrder.getText(mContext), //
								mQuickEntry.timeCode, mQuickEntry.timeCodeDescription);
						break;
					case 2:
						inflateItemRelativeWithDescriptionLayout(childTemplateVisAndSortOrder.getText(mContext), //
								mQuickEntry.workOrder, mQuickEntry.workOrderDescription);
						break;
					case 3:
						inflateItemRelativeWithDescriptionLayout(childTemplateVisAndSortOrder.getText(mContext), //
								mQuickEntry.project, mQuickEntry.projectDescription);
						break;
					case 4:
						inflateItemRelativeWithDescriptionLayout(childTemplateVisAndSortOrder.getText(mContext), //
								mQuickEntry.activity, mQuickEntry.activityDescription);
						break;
					case 5:
						inflateItemRelativeLayout(childTemplateVisAndSortOrder.getText(mContext), //
								mQuickEntry.description);
						break;
					case 7:
						inflateItemRelativeWithDescriptionLayout(childTemplateVisAndSortOrder.getText(mContext), //
								mQuickEntry.jobType, mQuickEntry.jobTypeDescription);
						break;
					case 8:
						inflateItemRelativeWithDescriptionLayout(childTemplateVisAndSortOrder.getText(mContext), //
								mQuickEntry.ace, mQuickEntry.aceDescription);
						break;
					case 9:
						inflateItemRelativeLayout(childTemplateVisAndSortOrder.getText(mContext), //
								mQuickEntry.externalRef);
						break;
					case 15:
						inflateItemRelativeWithDescriptionLayout(childTemplateVisAndSortOrder.getText(mContext), //
								mQuickEntry.position, mQuickEntry.positionDescription);
						break;
					case 16:
						inflateItemRelativeWithDescriptionLayout(childTemplateVisAndSortOrder.getText(mContext), //
								mQuickEntry.department, mQuickEntry.departmentDescription);
						break;
				}
			}
		}
		return mLayout;
	}

	/**
	 * Obtiene el índice del primer item del layout
	 * 
	 * @return índice
	 */
	private int getLayoutFirstItemIndex()
	{
		return 0;
	}

	/**
	 * Infla el layout de la entrada
	 * 
	 * @param title
	 *            titulo del detalle
	 * @param data
	 *            dato del detalle
	 */
	@SuppressLint("InflateParams")
	private RelativeLayout inflateItemRelativeLayout(String title, String data)
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = mLayout.findViewById(RowIds.container);
		RelativeLayout detailItemLayout = (RelativeLayout) inflater.inflate(LayoutIds.valueRow, null);
		// The row goes in at mIndex, and then the index moves on; three rows land at positions 0,
		// 1 and 2.
		layout.addView(detailItemLayout, mIndex++);
		TextView textViewTitle = detailItemLayout.findViewById(RowIds.title);
		textViewTitle.setText(title);
		TextView textViewData = detailItemLayout.findViewById(RowIds.value);
		textViewData.setText(data);
		addCancelListener(detailItemLayout);
		return detailItemLayout;
	}

	/**
	 * Infla el layout de la entrada
	 * 
	 * @param title
	 *            titulo del detalle
	 * @param data
	 *            dato del detalle
	 * @param description
	 *            descripción del detalle
	 */
	@SuppressLint("InflateParams")
	private RelativeLayout inflateItemRelativeWithDescriptionLayout(String title, String data, String description)
	{
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = mLayout.findViewById(RowIds.container);
		RelativeLayout detailItemLayout;
		TextView textViewTitle;
		// A null or empty description gives the same plain row as inflateItemRelativeLayout.
		// Otherwise the description fills the subtitle view of the other layout.
		if (description != null && !description.isEmpty())
		{
			detailItemLayout = (RelativeLayout) inflater.inflate(LayoutIds.valueRowWithSubtitle,
					null);
			textViewTitle = detailItemLayout.findViewById(RowIds.title);
			TextView textViewData = detailItemLayout.findViewById(RowIds.value);
			textViewData.setText(data);
			TextView textViewDescription = (TextView) detailItemLayout
					.findViewById(RowIds.subtitle);
			textViewDescription.setText(description);
		}
		else
		{
			detailItemLayout = (RelativeLayout) inflater.inflate(LayoutIds.valueRow, null);
			textViewTitle = detailItemLayout.findViewById(RowIds.title);
			TextView textViewData = detailItemLayout.findViewById(RowIds.value);
			textViewData.setText(data);
		}
		// Both branches share this insertion and the title text, so the row order and the index
		// step match inflateItemRelativeLayout.
		layout.addView(detailItemLayout, mIndex++);
		textViewTitle.setText(title);
		addCancelListener(detailItemLayout);
		return detailItemLayout;
	}

	/**
	 * Agrega el evento de cancelación
	 * 
	 * @param view
	 *            vista del detalle
	 */
	private void addCancelListener(View view)
	{
		// Every row gets this listener, so a tap anywhere on the listed details closes the dialog.
		final EntryDetailDialog finalDialog = this;
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finalDialog.cancel();
			}
		});
	}
}
