// Stand-in for LitePal's org.litepal.crud.ClusterQuery (not served here): the query that
// DataSupport.where(...) starts; find() reads the matching rows as model objects.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.find(modelClass, conditions);
    }
}
