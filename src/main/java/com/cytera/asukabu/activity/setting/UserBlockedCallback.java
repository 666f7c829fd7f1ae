/*
 * Callback through which a blocked-user entry asks to be unblocked.
 */
package com.cytera.asukabu.activity.setting;

import com.cytera.asukabu.dto.BlockListDto;

interface UserBlockedCallback {
    void unblockUser(BlockListDto.UserBlocked user);
}
