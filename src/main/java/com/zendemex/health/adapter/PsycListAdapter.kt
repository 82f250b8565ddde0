/*
 * Feeds a RecyclerView a list of test entries held in two lists, with at most one banner row
 * between them, so rows run: pre items, then the banner, then after items. getItemCount and
 * getItemViewType work out each row's kind from the three backing lists. onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder maps the row position back into its list. The
 * two updateValue overloads fill the lists and set bannerIndex, which onBindViewHolder uses to
 * offset after rows, while updateSingleValue patches one entry's status and scheme in place. Row
 * clicks go to the registered OnPsycListItemClickListener with a list type of 0 for pre rows and 1
 * for after rows.
 */
package com.zendemex.health.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import app.health.util.DeviceUtils
import app.util2.FrescoImageUtils
import app.util2.UrlRouter
import app.util2.toStringPrice

import com.facebook.drawee.view.SimpleDraweeView
import com.zendemex.health.R
import com.zendemex.health.bean.BannerSchoolBean
import com.zendemex.health.bean.TestListBean

/**
 * The context is kept for inflation, Fresco controllers, bold fonts and banner URL routing; all
 * row state lives in the three lists below.
 */
class PsycListAdapter(val context: Context) : RecyclerView.Adapter<ViewHolder>() {

    private val mInflater = LayoutInflater.from(context)
    /**
     * Entries shown before the banner row; a pre row's adapter position equals its index here
     * because these rows start at position 0.
     */
    private val preBannerData = arrayListOf<TestListBean>()
    /**
     * Entries shown after the banner row; their adapter positions are offset by the pre rows plus
     * the banner row when one exists.
     */
    private val afterBannerData = arrayListOf<TestListBean>()
    /**
     * Only element 0, and only its first cover, is ever bound, but every banner passed in is
     * stored; a non-empty list means exactly one banner row.
     */
    private val bannerData = arrayListOf<BannerSchoolBean>()
    /**
     * One past the last pre row, as both updateValues leave it. The AFTER index mapping depends on
     * it whenever a banner is present.
     */
    private var bannerIndex = 0
    /**
     * Null until setOnPsycListItemClickListener is called; every handler uses a safe call, so
     * clicks before then do nothing.
     */
    private var mOnPsycListItemClickListener: OnPsycListItemClickListener? = null

    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder.
     */
    companion object {
        const val VIEW_TYPE_BANNER = 0
        const val VIEW_TYPE_PRE = 1
        const val VIEW_TYPE_AFTER = 2
    }

    /**
     * Empties all three lists and redraws everything; bannerIndex keeps its old value until the
     * next updateValue sets it.
     */
    fun clear() {
        preBannerData.clear()
        afterBannerData.clear()
        bannerData.clear()
        notifyDataSetChanged()
    }

    /**
     * The banner counts as one row however many banners are stored, e.g. 3 pre, 2 banners, 4 after
     * gives 3 + 4 + 1 = 8 rows.
     */
    override fun getItemCount(): Int {
        return preBannerData.size + afterBannerData.size + if (bannerData.isNotEmpty()) 1 else 0
    }

    /**
     * Example with 3 pre, a banner and 2 after: positions 0 to 2 are PRE, 3 is BANNER, 4 and 5 are
     * AFTER; with no pre items the banner takes position 0.
     */
    override fun getItemViewType(position: Int): Int {
        if (preBannerData.isEmpty() && afterBannerData.isEmpty() && bannerData.isEmpty()) {
            // With all lists empty getItemCount is 0, so no row asks for this fallback.
            return super.getItemViewType(position)
        }
        if (preBannerData.isEmpty()) {
            if (bannerData.isEmpty()) {
                //没有banner
                if (afterBannerData.isNotEmpty()) {
                    return VIEW_TYPE_AFTER
                }
            } else {
                if (position == 0) {
                    return VIEW_TYPE_BANNER
                }
                if (afterBannerData.isNotEmpty()) {
                    return VIEW_TYPE_AFTER
                }
            }
        } else {
            // Same as position < preBannerData.size, covering exactly the pre rows.
            if (position <= preBannerData.size - 1) {
                return VIEW_TYPE_PRE
            }
            if (bannerData.isEmpty()) {
                if (afterBannerData.isNotEmpty()) {
                    return VIEW_TYPE_AFTER
                }
            } else {
                if (position == preBannerData.size) {
                    return VIEW_TYPE_BANNER
                }
                if (afterBannerData.isNotEmpty()) {
                    return VIEW_TYPE_AFTER
                }
            }
        }
        // Reached only for positions past the rows that getItemCount reports.
        return super.getItemViewType(position)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Chooses the binding by holder class, which onCreateViewHolder picked from the view type.
        when (holder) {
            is BannerHolder -> {
                // Reads the first banner's first cover; an image that is empty or the literal
                // string "null" leaves the picture unset.
                val image = bannerData[0].covers[0].image
                if (!image.isNullOrEmpty() && image != "null") {
                    holder.picView.controller = FrescoImageUtils.createController(context, image, 95, 93)
                }
                holder.picView.setOnClickListener {
                    UrlRouter.getInstance().openUrl(context, bannerData[0].scheme)
                }
                // The empty placeholder in the banner layout shows only when the banner is the
                // sole row, meaning both entry lists are empty.
                if (preBannerData.isEmpty() && afterBannerData.isEmpty()) {
                    holder.emptyView.visibility = View.VISIBLE
                } else {
                    holder.emptyView.visibility = View.GONE
                }
            }
            is PreListHolder -> {
                // No offset is needed because pre rows begin at position 0.
                val major = preBannerData[position].ext.major
                if (!major.isNullOrEmpty() && major != "null") {
                    // Together with the check below, the badge is visible only when major is
                    // exactly "1".
                    if (major == "1") {
                        holder.proView.visibility = View.VISIBLE
                    } else {
                        holder.proView.visibility = View.GONE
                    }
                }
                if (major.isNullOrEmpty() || major == "null") {
                    holder.proView.visibility = View.GONE
                }
                val title = preBannerData[position].title
                if (!title.isNullOrEmpty() && title != "null") {
                    holder.titleView.text = title
                }
                val subTitle = preBannerData[position].ext.subTitle
                if (!subTitle.isNullOrEmpty() && subTitle != "null") {
                    holder.subTitleView.text = subTitle
                    holder.subTitleView.visibility = View.VISIBLE
                }
                if (subTitle.isNullOrEmpty() || subTitle == "null") {
                    holder.subTitleView.visibility = View.GONE
                }
                val status = preBannerData[position].ext.status
                // Status "1" shows the start-test button and "2" the view-report button; each
                // button's click handler is attached only in its own branch, and a blank or "null"
                // status hides both.
                if (!status.isNullOrEmpty() && status != "null") {
                    if (status == "1") {
                        holder.testView.visibility = View.VISIBLE
                        holder.lookView.visibility = View.GONE
                        holder.testView.setOnClickListener {
                            // Passes the adapter position, which is also the pre index, with
                            // listType 0 so updateSingleValue can later find the entry by the same
                            // pair.
                            mOnPsycListItemClickListener?.onStartTest(preBannerData[position].scheme, position, preBannerData[position].ext.scaleId, 0)
                        }
                    } else if (status == "2") {
                        holder.testView.visibility = View.GONE
                        holder.lookView.visibility = View.VISIBLE
                        holder.lookView.setOnClickListener {
                            mOnPsycListItemClickListener?.onViewReport(preBannerData[position].ext.reportScheme, position, preBannerData[position].ext.scaleId, 0)
                        }
                    }
                }
                if (status.isNullOrEmpty() || status == "null") {
                    holder.testView.visibility = View.GONE
                    holder.lookView.visibility = View.GONE
                }
                holder.itemView.setOnClickListener {
                    mOnPsycListItemClickListener?.onItemClick(preBannerData[position].scheme, position, preBannerData[position].ext.scaleId, 0)
                }
                // Prefers the first detail cover and falls back to the first general cover only
                // when detailCovers is null or empty.
                if (!preBannerData[position].ext.detailCovers.isNullOrEmpty()) {
                    val image = preBannerData[position].ext.detailCovers?.get(0)?.image
                    if (!image.isNullOrEmpty() && image != "null") {
                        holder.picView.controller = FrescoImageUtils.createController(context, image, 95, 93)
                    }
                } else {
                    if (!preBannerData[position].covers.isNullOrEmpty()) {
                        val image = preBannerData[position].covers[0].image
                        if (!image.isNullOrEmpty() && image != "null") {
                            holder.picView.controller = FrescoImageUtils.createController(context, image, 95, 93)
                        }
                    }
                }
                DeviceUtils.applyBoldFont(context, holder.priceView)
                // Status 1 shows the discount price with the regular price struck through; status
                // 2 shows a limited-time-free label with the struck regular price; anything else
                // hides the struck view and shows either a free label or the regular price.
                when (preBannerData[position].ext.discountStatus) {
                    1 -> {
                        holder.priceView.text = "¥${preBannerData[position].ext.discountPrice?.let { toStringPrice(it.toDouble()) }}"
                        holder.discountPriceView.text = "¥${toStringPrice(preBannerData[position].ext.price)}"
                        // Strike-through is added by OR-ing the flag into the view's existing
                        // paint flags.
                        holder.discountPriceView.paintFlags = holder.discountPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        holder.discountPriceView.visibility = View.VISIBLE
                    }
                    2 -> {
                        holder.priceView.text = "限时免费"
                        holder.discountPriceView.text = "¥${toStringPrice(preBannerData[position].ext.price)}"
                        holder.discountPriceView.paintFlags = holder.discountPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        holder.discountPriceView.visibility = View.VISIBLE
                    }
                    else -> {
                        holder.discountPriceView.visibility = View.GONE
                        // Shown as free when the price is zero or negative, or payType is 0, even
                        // if a positive price is set.
                        if (preBannerData[position].ext.price <= 0 || preBannerData[position].ext.payType == 0) {
                            holder.priceView.text = "免费"
                        } else {
                            holder.priceView.text = "¥${toStringPrice(preBannerData[position].ext.price)}"
                        }
                    }
                }
                val testNum = preBannerData[position].ext.testNum
                // Renders the test count followed by a label meaning that many people have taken
                // it.
                holder.numberView.text = "${testNum.toString()}人测试过"
            }
            is AfterListHolder -> {
                // Converts the row position to an after index: without a banner subtract the pre
                // count, otherwise subtract bannerIndex; e.g. 3 pre and a banner with bannerIndex
                // 4 maps position 4 to index 0.
                val index = position - if (bannerData.isEmpty()) preBannerData.size else bannerIndex
                //重要程度
                val major = afterBannerData[index].ext.major
                if (!major.isNullOrEmpty() && major != "null") {
                    if (major == "1") {
                        holder.proView.visibility = View.VISIBLE
                    } else {
                        holder.proView.visibility = View.GONE
                    }
                }
                if (major.isNullOrEmpty() || major == "null") {
                    holder.proView.visibility = View.GONE
                }
                val title = afterBannerData[index].title
                if (!title.isNullOrEmpty() && title != "null") {
                    holder.titleView.text = title
                }
                val subTitle = afterBannerData[index].ext.subTitle
                if (!subTitle.isNullOrEmpty() && subTitle != "null") {
                    holder.subTitleView.text = subTitle
                    holder.subTitleView.visibility = View.VISIBLE
                }
                if (subTitle.isNullOrEmpty() || subTitle == "null") {
                    holder.subTitleView.visibility = View.GONE
                }
                val status = afterBannerData[index].ext.status
                if (!status.isNullOrEmpty() && status != "null") {
                    if (status == "1") {
                        holder.testView.visibility = View.VISIBLE
                        holder.lookView.visibility = View.GONE
                    } else if (status == "2") {
                        holder.testView.visibility = View.GONE
                        holder.lookView.visibility = View.VISIBLE
                    }
                }
                if (status.isNullOrEmpty() || status == "null") {
                    holder.testView.visibility = View.GONE
                    holder.lookView.visibility = View.GONE
                }
                // Unlike pre rows, all three handlers are attached on every bind, and each passes
                // the after index rather than the adapter position, with listType 1.
                holder.itemView.setOnClickListener {
                    mOnPsycListItemClickListener?.onItemClick(afterBannerData[index].scheme, index, afterBannerData[index].ext.scaleId, 1)
                }
                holder.testView.setOnClickListener {
                    mOnPsycListItemClickListener?.onStartTest(afterBannerData[index].scheme, index, afterBannerData[index].ext.scaleId, 1)
                }
                holder.lookView.setOnClickListener {
                    mOnPsycListItemClickListener?.onViewReport(afterBannerData[index].ext.reportScheme, index, afterBannerData[index].ext.scaleId, 1)
                }
                if (!afterBannerData[index].ext.detailCovers.isNullOrEmpty()) {
                    val image = afterBannerData[index].ext.detailCovers?.get(0)?.image
                    if (!image.isNullOrEmpty() && image != "null") {
                        holder.picView.controller = FrescoImageUtils.createController(context, image, 95, 93)
                    }
                } else if (!afterBannerData[index].covers.isNullOrEmpty()) {
                    val image = afterBannerData[index].covers[0].image
                    if (!image.isNullOrEmpty() && image != "null") {
                        holder.picView.controller = FrescoImageUtils.createController(context, image, 95, 93)
                    }
                }
                DeviceUtils.applyBoldFont(context, holder.priceView)
                when (afterBannerData[index].ext.discountStatus) {
                    1 -> {
                        holder.priceView.text = "¥${afterBannerData[index].ext.discountPrice?.let { toStringPrice(it.toDouble()) }}"
                        holder.discountPriceView.text = "¥${toStringPrice(afterBannerData[index].ext.price)}"
                        holder.discountPriceView.paintFlags = holder.discountPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        holder.discountPriceView.visibility = View.VISIBLE
                    }
                    2 -> {
                        //限时免费
                        holder.priceView.text = "限时免费"
                        holder.discountPriceView.text = "¥${toStringPrice(afterBannerData[index].ext.price)}"
                        holder.discountPriceView.paintFlags = holder.discountPriceView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        holder.discountPriceView.visibility = View.VISIBLE
                    }
                    else -> {
                        holder.discountPriceView.visibility = View.GONE
                        if (afterBannerData[index].ext.price <= 0 || afterBannerData[index].ext.payType == 0) {
                            holder.priceView.text = "免费"
                        } else {
                            holder.priceView.text = "¥${toStringPrice(afterBannerData[index].ext.price)}"
                        }
                    }
                }
                val testNum = afterBannerData[index].ext.testNum
                holder.numberView.text = "${testNum.toString()}人测试过"
            }
        }
    }

    /**
     * Both list view types inflate the same layout; only the holder class differs, and that
     * decides which list onBindViewHolder reads from.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            VIEW_TYPE_BANNER -> {
                val itemView = mInflater.inflate(R.layout.item_psyc_list_banner, parent, false)
                BannerHolder(itemView)
            }
            VIEW_TYPE_PRE -> {
                val itemView = mInflater.inflate(R.layout.item_psyc_list, parent, false)
                PreListHolder(itemView)
            }
            else -> {
                val itemView = mInflater.inflate(R.layout.item_psyc_list, parent, false)
                AfterListHolder(itemView)
            }
        }
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setOnPsycListItemClickListener(listener: OnPsycListItemClickListener) {
        mOnPsycListItemClickListener = listener
    }

    /**
     * Refresh replaces all three lists; otherwise this appends loaded pages and picks the
     * narrowest change notification that still matches the new row layout.
     */
    fun updateValue(refresh: Boolean, pre: List<TestListBean>, after: List<TestListBean>, banner: List<BannerSchoolBean>) {
        if (refresh) {
            preBannerData.clear()
            afterBannerData.clear()
            bannerData.clear()
            preBannerData.addAll(pre)
            afterBannerData.addAll(after)
            bannerData.addAll(banner)
            notifyDataSetChanged()
        } else {
            // Once more than 5 pre items exist, later pages put only after items and at most one
            // banner in place; the pre argument is ignored here.
            if (preBannerData.size > 5) {
                if (bannerData.isNotEmpty()) {
                    if (after.isNotEmpty()) {
                        afterBannerData.addAll(after)
                        // New after rows sit at the end, e.g. 6 pre, a banner and 4 after plus 3
                        // new gives itemCount 14 and a range starting at row 11.
                        notifyItemRangeInserted(itemCount - after.size, after.size)
                    }
                } else {
                    if (banner.isNotEmpty()) {
                        bannerData.addAll(banner)
                        if (after.isEmpty()) {
                            // The banner row lands right after the pre rows, at position
                            // preBannerData.size.
                            notifyItemInserted(preBannerData.size)
                        } else {
                            afterBannerData.addAll(after)
                            // The banner shifts every after row down by one, so only a full
                            // refresh is issued here.
                            notifyDataSetChanged()
                        }
                    } else {
                        if (after.isNotEmpty()) {
                            afterBannerData.addAll(after)
                            notifyItemRangeInserted(itemCount - after.size, after.size)
                        }
                    }
                }
            } else {
                // With 5 or fewer pre items every list is appended, including banners even if one
                // is already stored, and the whole list is redrawn.
                preBannerData.addAll(pre)
                bannerData.addAll(banner)
                afterBannerData.addAll(after)
                notifyDataSetChanged()
            }
        }
        // Puts bannerIndex one past the banner row, where the first after row sits, e.g. 6 pre
        // gives 7.
        bannerIndex = preBannerData.size + 1
    }

    /** Whether the list shows banners now. */
    fun hasBannerData(): Boolean = bannerData.isNotEmpty()

    /**
     * Splits one flat list of entries at a caller-chosen banner position instead of taking pre and
     * after lists separately.
     */
    fun updateValue(refresh: Boolean, data: List<TestListBean>, banner: List<BannerSchoolBean>, bannerIndex: Int) {
        // The parameter shadows the field, so the loops below compare against the passed value,
        // which is the same as the stored one.
        this.bannerIndex = bannerIndex
        if (refresh) {
            preBannerData.clear()
            afterBannerData.clear()
            bannerData.clear()
            data.forEach {
                // Entries fill pre until it holds bannerIndex - 1 items and the rest go to after,
                // e.g. bannerIndex 4 puts 3 entries before the banner; a value of 1 or less sends
                // all entries to after.
                if (preBannerData.size < bannerIndex - 1) {
                    preBannerData.add(it)
                } else {
                    afterBannerData.add(it)
                }
            }
            bannerData.addAll(banner)
            notifyDataSetChanged()
        } else {
            data.forEach {
                // Appending continues to fill any remaining pre slots before spilling into after,
                // so short first pages still reach the banner position.
                if (preBannerData.size < bannerIndex - 1) {
                    preBannerData.add(it)
                } else {
                    afterBannerData.add(it)
                }
            }
            // Banners are added only while none is stored, so later pages never add a second
            // banner row.
            if (!alreadyAddBanner()) {
                bannerData.addAll(banner)
            }
            notifyDataSetChanged()
        }
    }

    /**
     * The type and position match the listType and position the click listener sends, so a result
     * from a started test or report can be written back to the same entry.
     */
    fun updateSingleValue(type: Int, position: Int, scaleId: String, status: String?, scheme: String) {
        when (type) {
            0 -> {
                // A position past the end of the chosen list returns with no change.
                if (position >= preBannerData.size) return
                if (preBannerData[position].ext.scaleId == scaleId) {
                    preBannerData[position].ext.status = status
                    preBannerData[position].scheme = scheme
                    notifyItemChanged(position)
                } else {
                    // When the entry at position no longer matches, the whole list is scanned;
                    // with duplicate scaleIds the last match wins, and no match leaves data
                    // unchanged.
                    var foundIndex = -1
                    preBannerData.forEachIndexed { index, element ->
                        if (element.ext.scaleId == scaleId) {
                            foundIndex = index
                        }
                    }
                    if (foundIndex != -1) {
                        preBannerData[foundIndex].ext.status = status
                        preBannerData[foundIndex].scheme = scheme
                        notifyItemChanged(foundIndex)
                    }
                }
            }
            else -> {
                if (position >= afterBannerData.size) return
                if (afterBannerData[position].ext.scaleId == scaleId) {
                    afterBannerData[position].ext.status = status
                    afterBannerData[position].scheme = scheme
                    // Converts the after index to an adapter row by adding the pre count and the
                    // banner row, e.g. 3 pre, a banner and index 2 redraws row 6.
                    notifyItemChanged(position + preBannerData.size + if (alreadyAddBanner()) 1 else 0)
                } else {
                    var foundIndex = -1
                    afterBannerData.forEachIndexed { index, element ->
                        if (element.ext.scaleId == scaleId) {
                            foundIndex = index
                        }
                    }
                    if (foundIndex != -1) {
                        afterBannerData[foundIndex].ext.status = status
                        afterBannerData[foundIndex].scheme = scheme
                        notifyItemChanged(foundIndex + preBannerData.size + if (alreadyAddBanner()) 1 else 0)
                    }
                }
            }
        }
    }

    /**
     * Same check as hasBannerData; used to add banners only once and to count the banner row in
     * updateSingleValue.
     */
    fun alreadyAddBanner(): Boolean {
        return bannerData.isNotEmpty()
    }

    /**
     * The !! lookups throw at creation if the banner layout lacks either view.
     */
    class BannerHolder(itemView: View) : ViewHolder(itemView) {
        val picView: SimpleDraweeView = itemView.findViewById<SimpleDraweeView>(R.id.sdv_banner)!!
        val emptyView: LinearLayout = itemView.findViewById<LinearLayout>(R.id.ll_empty)!!
    }

    /**
     * Holds the views of the shared list row layout, looked up once per holder; a missing id
     * throws at creation.
     */
    open class ListHolder(itemView: View) : ViewHolder(itemView) {
        val picView: SimpleDraweeView = itemView.findViewById<SimpleDraweeView>(R.id.iv_img)!!
        val proView: AppCompatImageView = itemView.findViewById<AppCompatImageView>(R.id.iv_pro)!!
        val titleView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_title)!!
        val subTitleView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_sub_title)!!
        val numberView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_people_number)!!
        val priceView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_price)!!
        val discountPriceView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_discount)!!
        val testView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_start_test)!!
        val lookView: AppCompatTextView = itemView.findViewById<AppCompatTextView>(R.id.tv_look)!!
    }

    /**
     * Marks a row bound from preBannerData.
     */
    class PreListHolder(itemView: View) : ListHolder(itemView)

    /**
     * Marks a row bound from afterBannerData, using the offset index.
     */
    class AfterListHolder(itemView: View) : ListHolder(itemView)

    /**
     * listType is 0 for pre rows and 1 for after rows; position is the index within that list.
     */
    interface OnPsycListItemClickListener {

        fun onItemClick(scheme: String?, position: Int, scaleId: String, listType: Int)

        fun onStartTest(scheme: String?, position: Int, scaleId: String, listType: Int)

        /**
         * Receives the entry's reportScheme rather than its scheme.
         */
        fun onViewReport(scheme: String?, position: Int, scaleId: String, listType: Int)
    }
}
