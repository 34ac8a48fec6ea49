/*
 * Draws the server rows and reports the row the user taps. dataChange replaces the whole list and
 * the selected name, then redraws every row. onBindViewHolder decides which rows get the selected
 * mark, and ViewHolder.refresh fills in one row. Position 0 is always drawn as the smart/auto
 * entry whatever its fields hold, which matches lists built with the auto entry first.
 */
package com.peldevo.proxy.ui.activity

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.proxy.R
import com.peldevo.proxy.bean.FlyConfig
import com.peldevo.proxy.databinding.RecyclerServerItemBinding
import com.peldevo.proxy.utils.RegionUtil

class ServerListAdapter(private val mListener: OnConfigChooseListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mList = ArrayList<FlyConfig>()

    /**
     * Server name to mark as selected. An empty value means row 0 is marked.
     */
    private var mSelectIp: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = RecyclerServerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding, mListener)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val config = mList[position]
            // With mSelectIp "", only position 0 is marked. With "x", every row whose mServerName
            // equals "x" is marked. If no row has that name, none is marked.
            val select = if (TextUtils.isEmpty(mSelectIp)) {
                position ==0
            } else {
                mSelectIp == config.mServerName
            }
            holder.refresh(config, select, position)
        }
    }

    fun dataChange(list: List<FlyConfig>, selectIp: String) {
        mList.clear()
        mList.addAll(list)
        mSelectIp = selectIp
        // Every row is rebound because the list is replaced wholesale.
        notifyDataSetChanged()
    }

    private class ViewHolder(private val mBinding: RecyclerServerItemBinding, private val mListener: OnConfigChooseListener) : RecyclerView.ViewHolder(mBinding.root) {

        fun refresh(config: FlyConfig, isSelect: Boolean, position: Int) {
            val context = mBinding.root.context
            // The row's position, not its config, decides whether the smart icon and labels are
            // shown.
            val icon = if (position == 0) {
                R.drawable.region_flag_smart
            } else {
                RegionUtil.getRegionIcon(context, config.mRegionCode)
            }
            mBinding.ivRegion.setImageResource(icon)
            if (position == 0) {
                mBinding.tvRegion.setText(R.string.smart_connect)
                mBinding.tvRegionName.setText(R.string.auto)
            } else {
                mBinding.tvRegion.text = RegionUtil.getRegionName(context, config.mRegionCode)
                mBinding.tvRegionName.text = config.mRegionName
            }
            val chooseIcon = if (isSelect) {
                R.drawable.icon_server_select
            } else {
                R.drawable.icon_server_normal
            }
            mBinding.ivChoose.setImageResource(chooseIcon)
            // The listener is set again on each bind, so a recycled view reports the config it
            // currently shows.
            mBinding.root.setOnClickListener {
                mListener.onChoose(config)
            }
        }

    }

    interface OnConfigChooseListener {
        fun onChoose(config: FlyConfig)
    }

}
