package com.renmeren.rosebugs.network.rosemember

import java.util.ArrayList

/**
 * The body of the member API's create and rating calls: the item of one kind, and for a rating
 * the rating info.
 */
class RoseMemberRatingData {
    var tracks           : ArrayList<RoseMemberTrackItem>? = null
    var track            : RoseMemberTrackItem?  = null
    var album            : RoseMemberAlbumItem?  = null
    var artist           : RoseMemberArtistItem? = null
    var playlist         : RoseMemberPlayListItem? = null
    var ratingInfo       : RoseMemberRatingInfo? = null
}
