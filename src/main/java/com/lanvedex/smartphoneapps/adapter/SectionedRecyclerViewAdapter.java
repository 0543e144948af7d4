/*
 * Maps a flat RecyclerView position space onto tagged Section objects, each reporting its own row
 * total, header, footer, state and view holders. Every lookup walks the sections map in key order,
 * skips hidden sections and adds each visible section's getSectionItemsTotal() to a running offset
 * until the position falls inside one. View types come in per-section blocks: addSection gives
 * each tag a base offset in steps of VIEW_TYPE_QTY, getItemViewType adds the row kind to it, and
 * onCreateViewHolder reverses that to pick the section and layout. Each section in the map needs
 * an offset entry, which addSection supplies.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Available view types
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_FOOTER = 1;
    private static final int VIEW_TYPE_ITEM_LOADED = 2;
    private static final int VIEW_TYPE_LOADING = 3;
    private static final int VIEW_TYPE_FAILED = 4;

    /**
     * Width of each section's block of view-type numbers, one slot per row kind from
     * VIEW_TYPE_HEADER to VIEW_TYPE_FAILED, so every base offset is a multiple of 5.
     */
    private static final int VIEW_TYPE_QTY = 5;

    /**
     * Empty ViewHolder
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Members
     */
    private int viewTypeCount = 0;
    /**
     * Counter behind addSection(Section): its value becomes the next automatic tag, so tags run
     * "0", "1", "2" and so on.
     */
    private int mAddedSectionCount = 0;
    /**
     * Keyed by tag and iterated in String order, which sets the order of sections on screen; for
     * example "10" and "11" both come before "2".
     */
    private ConcurrentSkipListMap<String, Section> sections = new ConcurrentSkipListMap<>();

    /**
     * Base view-type offset per tag, handed out from viewTypeCount (0, 5, 10, ...) and never
     * reused; getItemViewType unboxes this value, so a visible section with no entry here fails
     * there.
     */
    private HashMap<String, Integer> sectionViewTypeNumbers = new HashMap<>();



    public SectionedRecyclerViewAdapter() {

    }

    /**
     * Sorts sections by tag and places "_Europe" sections first within the groups
     * before and after the "11" section.
     */
    public void sortSectionsEuropeFirst() {
        // Works from a copy because sections is cleared below and each tag's Section must still be
        // found afterwards.
        HashMap<String, Section> sectionsCopy = new HashMap<>(sections);
        // Sorting the offset entries by tag and reinserting only tags that still have a Section
        // drops offsets left over from removeSection, which removes the tag from sections only.
        List< Map.Entry<String, Integer> > list =
                new ArrayList<Map.Entry<String, Integer> >(sectionViewTypeNumbers.entrySet());
        Collections.sort(list, (o1, o2) -> (
                o1.getKey().compareTo(o2.getKey())));

        sections.clear();
        sectionViewTypeNumbers.clear();
        for (Map.Entry<String, Integer> o1: list){
            if (sectionsCopy.get(o1.getKey()) != null) {
                sectionViewTypeNumbers.put(o1.getKey(), o1.getValue());
                sections.put(o1.getKey(), sectionsCopy.get(o1.getKey()));
            }
        }

        // Splits the key-ordered sections into a low group before the "11" tag and a high group
        // after it, holding "11" itself apart; with no "11" tag every section lands in the low
        // group.
        boolean lowPrio = true;
        LinkedHashMap<String, Section> manualSectionsLow = new LinkedHashMap<>();
        LinkedHashMap<String, Section> manualSectionsHigh = new LinkedHashMap<>();
        Section manualSection11Low = null;
        String europeLowFirst = null;
        String europeHighFirst = null;
        for (Map.Entry<String, Section> section: sections.entrySet()) {
            String key = section.getKey();
            if (key.equals("11")) {
                manualSection11Low = section.getValue();
                lowPrio = false;
            }
            else {
                // Only the last "_Europe" key met in each group is kept, since later matches
                // overwrite the variable.
                if (key.contains("_Europe")){
                    if (lowPrio){
                        europeLowFirst = key;
                    }else{
                        europeHighFirst = key;
                    }
                }
                Section value = section.getValue();
                if (lowPrio) {
                    manualSectionsLow.put(key, value);
                } else {
                    manualSectionsHigh.put(key, value);
                }
            }
        }

        // Each group is reinserted with its "_Europe" section put first; the loop then puts that
        // same key again, which only overwrites it with the same value.
        sections.clear();
        if (!manualSectionsLow.isEmpty()) {
            if (europeLowFirst != null){
                sections.put(europeLowFirst, manualSectionsLow.get(europeLowFirst));
            }
            for (Map.Entry<String, Section> section: manualSectionsLow.entrySet()) {
                sections.put(section.getKey(), section.getValue());
            }
        }
        // The "11" section is put back only when at least one section follows it.
        if (!manualSectionsHigh.isEmpty()) {
            sections.put("11", manualSection11Low);
            if (europeHighFirst != null){
                sections.put(europeHighFirst, manualSectionsHigh.get(europeHighFirst));
            }
            for (Map.Entry<String, Section> section: manualSectionsHigh.entrySet()) {
                sections.put(section.getKey(), section.getValue());
            }
        }


        notifyDataSetChanged();
    }

    /**
     * Remove all sections from this adapter
     */
    public void clear() {
        // The count is taken before clearing, since getItemCount() returns 0 afterwards and
        // RecyclerView needs the old size to drop every row.
        int removedCount = getItemCount();
        // Clear
        sections.clear();
        sectionViewTypeNumbers.clear();
        // Notify
        notifyItemRangeRemoved(0, removedCount);
    }

    /**
     * Called on ItemSection view creation - We retrieve the matching layout defined for this
     * viewType and insert it into current viewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = null;
        RecyclerView.ViewHolder holder = null;
        // Finds the section whose block [offset, offset + VIEW_TYPE_QTY) holds viewType and
        // switches on the difference; e.g. offset 10 and viewType 13 give 3, a loading row. If no
        // block matches, holder stays null and null is returned.
        for (Map.Entry<String, Integer> entry : sectionViewTypeNumbers.entrySet()) {

            if ( (viewType >= entry.getValue()) && (viewType < entry.getValue() + VIEW_TYPE_QTY) ) {
                section = sections.get(entry.getKey());
            }
            else {
                continue;
            }

            switch (viewType - entry.getValue()) {
                case VIEW_TYPE_HEADER:
                    // Header, footer, loading and failed layouts are optional Integer ids, so a
                    // row kind whose id was never set fails here with a message; the item layout
                    // id is inflated without this check.
                    Integer headerType = section.getHeaderResourceId();
                    if (headerType == null) {
                        throw new NullPointerException("Missing 'header' resource id");
                    }
                    holder = section.getHeaderViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(headerType, parent, false));
                    break;
                case VIEW_TYPE_FOOTER:
                    Integer footerType = section.getFooterResourceId();
                    if (footerType == null) {
                        throw new NullPointerException("Missing 'footer' resource id");
                    }
                    holder = section.getFooterViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(footerType, parent, false));
                    break;
                case VIEW_TYPE_ITEM_LOADED:
                    holder = section.getItemViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(section.getItemResourceId(), parent, false));
                    break;
                case VIEW_TYPE_LOADING:
                    Integer loadingType = section.getLoadingResourceId();
                    if (loadingType == null) {
                        throw new NullPointerException("Missing 'loading state' resource id");
                    }
                    holder = section.getLoadingViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(loadingType, parent, false));
                    break;
                case VIEW_TYPE_FAILED:
                    Integer failedType = section.getFailedResourceId();
                    if (failedType == null) {
                        throw new NullPointerException("Missing 'failed state' resource id");
                    }
                    holder = section.getFailedViewHolder(LayoutInflater.from(parent.getContext())
                            .inflate(failedType, parent, false));
                    break;
                default:
                    throw new IllegalArgumentException("Invalid viewType");
            }
        }
        return holder;
    }

    public boolean hasSection(String tag) {
        return sections.containsKey(tag);
    }

    /**
     * Adds through the section without notifying the RecyclerView; an unknown tag is ignored.
     */
    public void addSectionItem(String tag, Object itemObject) {
        if (sections.containsKey(tag)) {
            Section section = sections.get(tag);
            // Add item
            section.addItem(itemObject);
        }
    }

    public void removeSectionItem(String tag, Object itemObject, boolean notify) {
        if (sections.containsKey(tag)) {
            Section section = sections.get(tag);
            // With more than one content item, the section-relative position returned by
            // removeItem is turned into an adapter position by notifySectionItemRemove; removing
            // the last item drops the whole section, header and footer included.
            if (section.getContentItemsCount() > 1) {
                int position = section.removeItem(itemObject);
                if (notify) {
                    notifySectionItemRemove(tag, position, -1);
                }
            }
            else {
                // Last item: remove the whole section
                removeSection(tag);
            }
        }
    }



    public void addSectionItemOrder(String tag, Object itemObject, boolean notify) {
        if (sections.containsKey(tag)) {
            Section section = sections.get(tag);
            int position = section.addItemOrder(itemObject);
            if (notify) {
                // Refreshes the whole list, because an item was inserted and every later item has
                // shifted down by one.
                notifyDataSetChanged();
            }
        }
    }



    /**
     * Add a section to this adapter
     */
    public void addSection(String tag, Section section) {
        // Links the section to this adapter and gives the tag the next block of view types;
        // reusing a tag replaces the section and moves it to a fresh offset. No notification is
        // sent.
        section.setSectionTag(tag);
        section.setParentAdapter(this);
        sections.put(tag, section);
        sectionViewTypeNumbers.put(tag, viewTypeCount);
        viewTypeCount+=VIEW_TYPE_QTY;
    }

    public String addSection(Section section) {
        // Post-increment makes the first call return "0" and the third return "2".
        String tag = String.valueOf(mAddedSectionCount++);
        addSection(tag, section);
        return tag;
    }

    public Section getSection(String tag) {
        Section section = sections.get(tag);
        return section;
    }

    /**
     * Passing -1 as count selects the single-row notifyItemChanged branch.
     */
    public void notifySectionItem(String tag, int position) {
        notifySectionItem(tag, position, -1);
    }

    /**
     * Notifies the first row of the section's span, where the header sits; hidden sections are
     * skipped so position counts only rows on screen.
     */
    public void notifySectionHeader(String tag) {
        int position = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible()) continue;
            if (entry.getKey().equals(tag)) {
                notifyItemChanged(position);
                break;
            }
            position += section.getSectionItemsTotal();
        }
    }

    public void notifySectionItem(String tag, int position, int count) {
        // Sums the totals of visible sections before tag, then adds one for a header, turning a
        // content index into an adapter position; e.g. a preceding section of 4 rows plus a header
        // gives 5, so content index 2 becomes position 7.
        int sectionPrefixPosition = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible()) continue;
            if (entry.getKey().equals(tag)) {
                if (section.hasHeader()) {
                    sectionPrefixPosition++;
                }
                if (count > 0) {
                    notifyItemRangeChanged(sectionPrefixPosition + position, count);
                }
                else {
                    notifyItemChanged(sectionPrefixPosition + position);
                }
                break;
            }
            sectionPrefixPosition += section.getSectionItemsTotal();
        }
    }

    public void notifySectionItemRemove(String tag, int position, int count) {
        int sectionPrefixPosition = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible()) continue;
            if (entry.getKey().equals(tag)) {
                if (section.hasHeader()) {
                    sectionPrefixPosition++;
                }
                if (count > 0) {
                    notifyItemRangeRemoved(sectionPrefixPosition + position, count);
                }
                else {
                    notifyItemRemoved(sectionPrefixPosition + position);
                }
                // After the removal notice, marks rows from the removed position onward as changed
                // so they rebind with their shifted positions.
                notifyItemRangeChanged(sectionPrefixPosition + position, getItemCount() + count - sectionPrefixPosition + position);
                break;
            }
            sectionPrefixPosition += section.getSectionItemsTotal();
        }
    }

    public void notifySection(String tag) {
        Map.Entry<String, Section> newSectionTag = null;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            if (section == null) {
                newSectionTag = entry;
            }
        }
        if (newSectionTag != null) {
            sections.remove(newSectionTag);
        }

        // Marks the section's whole span, header and footer included, as changed; a hidden or
        // unknown tag sends no notice.
        int position = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            if (null != section && section.isVisible()) {
                if (entry.getKey().equals(tag)) {
                    notifyItemRangeChanged(position, section.getSectionItemsTotal());
                    break;
                }
                position += section.getSectionItemsTotal();
            }
        }
    }

    public void removeSection(String tag) {
        // A hidden or unknown tag is never matched, so removedItemCount stays 0 and no rows are
        // announced as removed, which fits a section that had none on screen; the tag is still
        // taken out of the map below.
        int position = 0;
        int removedItemCount = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible()) continue;
            if (entry.getKey().equals(tag)) {
                removedItemCount = section.getSectionItemsTotal();
                break;
            }
            position += section.getSectionItemsTotal();
        }
        sections.remove(tag);
        notifyItemRangeRemoved(position, removedItemCount);
        // getItemCount() already excludes the removed section here, so this range covers the rows
        // that moved up into its place.
        notifyItemRangeChanged(position, getItemCount()-position);
    }

    public void removeAllSections() {
        // Unlike clear(), this keeps sectionViewTypeNumbers and sends no change notice.
        sections.clear();
    }

    /**
     * Called on ItemSection view change - We retrieve corresponding section using layout position
     * and then we set its data to current viewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Iterate sections
        int positionTmp = 0;
        // Binds the header or footer holder when position is the first or last row of its
        // section's span, and otherwise the content holder with the section-relative index from
        // getSectionPosition.
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible()) continue;
            int sectionSize = section.getSectionItemsTotal();
            if ((position >= positionTmp) && (position <= positionTmp + sectionSize - 1)) {
                // This is the section we are looking for
                // Bind section view content
                if (section.hasHeader() && position == positionTmp) {
                    getSectionForPosition(position).onBindHeaderViewHolder(holder);
                    return;
                }
                if (section.hasFooter() && position == positionTmp + sectionSize - 1) {
                    getSectionForPosition(position).onBindFooterViewHolder(holder);
                    return;
                }
                getSectionForPosition(position).onBindContentViewHolder(holder, getSectionPosition(position));
                return;
            }
            // Increment position
            positionTmp += sectionSize;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    /**
     * Returns the cumulated content size of all sections
     */
    @Override
    public int getItemCount() {
        int size = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            if (null == section) continue;
            if (section.isVisible()) {
                size += section.getSectionItemsTotal();
            }
        }
        return size;
    }

    /**
     * Get current viewType according to position in adapter
     * viewType is the adapter viewType plus current section registered viewType
     */
    @Override
    public int getItemViewType(int position) {
        int positionTmp = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible()) continue;

            int sectionSize = section.getSectionItemsTotal();
            if ((position >= positionTmp) && (position <= positionTmp + sectionSize - 1)) {
                int offset = sectionViewTypeNumbers.get(entry.getKey());
                if (section.hasHeader() && position == positionTmp) {
                    return offset;
                }
                if (section.hasFooter() && position == positionTmp + sectionSize - 1) {
                    return offset + VIEW_TYPE_FOOTER;
                }
                switch (section.getState()) {
                    case LOADED:
                        return offset + VIEW_TYPE_ITEM_LOADED;
                    case LOADING:
                        // Return loading view for last position if section state is set to 'LOADING'
                        int contentPosition = (section.hasHeader() ? position - positionTmp - 1 : position - positionTmp);
                        // contentPosition is the index past the header; it equals
                        // getContentItemsTotal() only on the extra row after the last item, e.g. a
                        // header at positionTmp 0 with two items puts position 3 at 3 - 0 - 1 = 2.
                        if (contentPosition == section.getContentItemsTotal()) {
                            return offset + VIEW_TYPE_LOADING;
                        } else {
                            return offset + VIEW_TYPE_ITEM_LOADED;
                        }
                    case FAILED:
                        return offset + VIEW_TYPE_FAILED;
                }
                // Reached when getState() returns any value other than LOADED, LOADING or FAILED.
                throw new IllegalStateException("Invalid state");
            }
            // Increment position
            positionTmp += sectionSize;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    public int getSectionItemViewType(int position) {
        // Offsets are multiples of VIEW_TYPE_QTY, so the remainder is the row kind alone; e.g. 13
        // % 5 = 3, VIEW_TYPE_LOADING.
        int sectionViewType = getItemViewType(position) % VIEW_TYPE_QTY;
        return sectionViewType;
    }

    /**
     * Get current section from its position
     */
    public Section getSectionForPosition(int position) {
        int positionTmp = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible()) continue;

            int sectionSize = section.getSectionItemsTotal();
            if ((position >= positionTmp) && (position <= positionTmp + sectionSize - 1)) {
                // This is the section we are looking for
                return section;
            }
            // Increment position
            positionTmp += sectionSize;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    /**
     * Get position in current section from adapter position
     */
    public int getSectionPosition(int position) {
        // Example: sections of 3 and 4 rows, both with headers; position 5 falls in the second
        // (rows 3 to 6), drops to 4 for its header and returns 4 - 3 = 1, its second content item.
        int positionTmp = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible()) continue;

            int sectionSize = section.getSectionItemsTotal();
            if ((position >= positionTmp) && (position <= positionTmp + sectionSize - 1)) {
                // This is the section we are looking for
                if (section.hasHeader()) {
                    // Header takes one position
                    position--;
                }
                return position - positionTmp;
            }
            // Increment position
            positionTmp += sectionSize;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }


    public ConcurrentSkipListMap<String, Section> getSectionsMap() {
        // Hands out the adapter's own map, so changes made through it bypass the view-type
        // bookkeeping and notifications done by the methods above.
        return sections;
    }
}
