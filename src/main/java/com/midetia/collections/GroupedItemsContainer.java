/*
 * Groups items under a group value that a mapper derives from each item, and keeps them in a
 * multi-valued map keyed by group. Items are dropped when no mapper is set or it yields null.
 * getListItem reads all groups as one flat list, in the map's entry order. Set the group mapper
 * before adding items; setIDMapper replaces the map and discards every stored item.
 */
package com.midetia.collections;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupedItemsContainer<G, I> {
    IGroupMapper<G,I> mGroupMapper;
    DistinctMultiHashMap<G, I> mMultiHashMap = new DistinctMultiHashMap<>();

    /**
     * 需要设置项目与组标识之间的映射 否则无法正常使用
     * @param mapper 项目转组标识mapper
     * @param idMapper ID转组标识mapper
     */
    public GroupedItemsContainer(IGroupMapper<G,I> mapper,DistinctMultiHashMap.IDMapper<G,I> idMapper){
        mGroupMapper = mapper;
        // Replaces the map built by the field initializer so that it uses the given ID mapper.
        mMultiHashMap = new DistinctMultiHashMap<>(idMapper);
    }

    public IGroupMapper<G, I> getGroupMapper() {
        return mGroupMapper;
    }

    public void setGroupMapper(IGroupMapper<G, I> groupMapper) {
        mGroupMapper = groupMapper;
    }

    public void setIDMapper(DistinctMultiHashMap.IDMapper<G, I> idMapper){
        // A new empty map is built, so items added earlier are lost.
        mMultiHashMap = new DistinctMultiHashMap<>(idMapper);
    }

    public int size(){
        return mMultiHashMap.valuesSize();
    }

    public void addListItem(I listItem){
        if(mGroupMapper != null){
            G g = mGroupMapper.listItemToGroup(listItem);
            if(g!=null){
                mMultiHashMap.add(g, listItem);
            }
        }
    }

    public void removeListItem(I listItem){
        mMultiHashMap.removeValue(listItem);
    }

    public G getGroupItem(I listItem){
        return mMultiHashMap.getKey(listItem);
    }

    public List<G> getGroups(){
        List<G> groups = new ArrayList<>();
        for(Map.Entry<?, List<I>> iteminfo : mMultiHashMap.entrySet()){
            if(iteminfo.getValue().size()>0) {
                // The group is recomputed from each entry's first item with the current mapper;
                // the entry key is not read.
                groups.add(getGroupMapper().listItemToGroup(iteminfo.getValue().get(0)));
            }
        }
        return groups;
    }

    public List<I> getListItems(G group){
        return mMultiHashMap.get(group);
    }

    public I getListItem(int position){
        int startPos = 0;
        for(Map.Entry<?, List<I>> iteminfo : mMultiHashMap.entrySet()){
            // Example: groups of sizes 2 and 3 and position 3. The first entry fails (3 < 2 is
            // false), so startPos becomes 2. Then 3 < 5 holds, so index 1 of the second group is
            // returned. Positions past the total size fall through to null.
            if(position<startPos+iteminfo.getValue().size()){
                return iteminfo.getValue().get(position-startPos);
            }
            else{
                startPos+=iteminfo.getValue().size();
            }
        }
        return null;
    }

    public interface IGroupMapper<G,I>{
        public G listItemToGroup(I listItem);
    }
}
