// Stand-in for BannerViewPager 3.x's page adapter (see BannerViewPager.kt).
package com.zhpan.bannerview

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseBannerAdapter<T> : RecyclerView.Adapter<BaseViewHolder<T>>() {
    val data = ArrayList<T>()
    internal var pageClickListener: BannerViewPager.OnPageClickListener? = null

    fun setData(list: List<T>) {
        data.clear()
        data.addAll(list)
        notifyDataSetChanged()
    }

    abstract fun getLayoutId(viewType: Int): Int

    protected abstract fun bindData(holder: BaseViewHolder<T>, data: T, position: Int, pageSize: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> {
        val holder = BaseViewHolder<T>(LayoutInflater.from(parent.context).inflate(getLayoutId(viewType), parent, false))
        holder.itemView.setOnClickListener { v ->
            holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { pageClickListener?.onPageClick(v, it) }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) = bindData(holder, data[position], position, data.size)

    override fun getItemCount() = data.size
}
