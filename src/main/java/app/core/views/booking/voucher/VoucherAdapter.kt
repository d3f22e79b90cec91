/*
 * The selection lives in the MutableLiveData passed in, not in the rows: a tap writes the row's
 * auto-selection voucher there, and binding checks a row whose vouchers contain the current value.
 */
package app.core.views.booking.voucher

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.solvilio.R
import com.solvilio.model.profile.MemberVoucher
import com.solvilio.views.nbook.bottomsheets.VoucherSubCategory

/** The voucher sheet's rows; a tap chooses the row's earliest expiring voucher. */
class VoucherAdapter(private val selectedVoucher: MutableLiveData<MemberVoucher>) :
    ListAdapter<VoucherSubCategory, VoucherViewHolder>(SameName) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        VoucherViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_voucher_sub_category, parent, false))

    override fun onBindViewHolder(holder: VoucherViewHolder, position: Int) {
        val category = getItem(position)
        // With nothing selected the value is null, so no row is checked.
        holder.bind(category, category.vouchers.contains(selectedVoucher.value))
        holder.itemView.setOnClickListener {
            selectedVoucher.value = category.voucherForAutoSelection
            // Rebinding every row clears the check of the row chosen before. The selection is not
            // part of the items, so submitting a list would not redraw them.
            notifyDataSetChanged()
        }
    }

    object SameName : DiffUtil.ItemCallback<VoucherSubCategory>() {
        /**
         * Rows are matched by name, which the view model's grouping makes unique; contents compare
         * by equality.
         */
        override fun areItemsTheSame(old: VoucherSubCategory, new: VoucherSubCategory) = old.name == new.name
        override fun areContentsTheSame(old: VoucherSubCategory, new: VoucherSubCategory) = old == new
    }
}

class VoucherViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun bind(category: VoucherSubCategory, selected: Boolean) {
        itemView.findViewById<TextView>(R.id.voucherName).text = category.name
        itemView.findViewById<TextView>(R.id.voucherDetails).text = itemView.context.getString(
            R.string.booking_voucher_count_expiry, category.voucherCount, category.earliestExpiryDate.toString("MMM d, yyyy")
        )
        itemView.findViewById<RadioButton>(R.id.voucherSelected).isChecked = selected
    }
}
