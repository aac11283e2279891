/*
 * Callback that hands over the IDEntity of a tapped selection row.
 */
package com.briveto.lhjy.interfaces;

import com.briveto.lhjy.entity.IDEntity;

public interface IDEntityInterface {
    void click(IDEntity entity);
}
