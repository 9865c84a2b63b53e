/*
 * Receives one source's finished hint list, tagged with its type, or notice that retrieval failed.
 */
package com.alrenix.taxi.search.address.spice.byname;

import com.alrenix.taxi.search.entity.SearchHintEntity;

public interface IOnHintsUpdateListener {
    void handleHintUpdate(SearchHintEntity.HintsList hintsList, SearchHintEntity.HintType hintType);
    void hintRetrievalFailed();
}
