/*
 * Toggles the info row's help text from its arrow. The arrow's selected flag serves as the
 * expanded state, with the expand-less icon when open and expand-more when closed.
 * onBindViewHolder changes visibility without touching this flag.
 */
package it.ixdevex.tiphone.adapters;

import android.view.View;

import androidx.core.content.ContextCompat;

import it.ixdevex.tiphone.R;

class InfoArrowClickListener implements View.OnClickListener

        {
final BlacklistAdapter.InfoViewHolder holder;
final BlacklistAdapter adapter;

InfoArrowClickListener(BlacklistAdapter.InfoViewHolder holder, BlacklistAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
        }

@Override
public void onClick(View v) {
        // The flag is flipped before it is read, so the branch follows the new state.
        holder.arrowIcon.setSelected(!holder.arrowIcon.isSelected());
        if (holder.arrowIcon.isSelected()) {
        holder.helpText.setVisibility(View.VISIBLE);
        holder.arrowIcon.setImageDrawable(ContextCompat.getDrawable(adapter.activity, R.drawable.ic_expand_less));
        } else {
        holder.helpText.setVisibility(View.GONE);
        holder.arrowIcon.setImageDrawable(ContextCompat.getDrawable(adapter.activity, R.drawable.ic_expand_more));
        }
        }
        }
