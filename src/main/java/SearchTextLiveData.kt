/*
 * Fetches default search strings once, when the object is first touched, through a background HTTP
 * post, and posts them to observers.
 */
import androidx.lifecycle.MutableLiveData
import com.zm.common.Kue
import configs.get
import configs.getHttp
import entity.DefaultSearchEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SearchTextLiveData : MutableLiveData<List<String>>() {

    init {
        requestSearchText()
    }

    private fun requestSearchText() {
        GlobalScope.launch {
            val jsonText = getHttp(Kue.kue).post {
                url = "/search/default/list"
                synch = true
            }
            val searchTextEntity = jsonText?.get(DefaultSearchEntity::class.java)
            val value = searchTextEntity?.searchDefaultList
            // A failed request or missing list leaves the value unset, and no retry follows.
            if(value != null) {
                postValue(value)
            }
        }
    }
}
