#!/bin/sh
# Stand-in for the app's content server, which can't be had here: Python's own static file
# server over a folder (default stubs/content) on 127.0.0.1:8080, GlobalParam.contentServer's
# default. Lay the folder out as the app asks for it:
#   data/TYPE_ID.zip       an object's pack (type 0 city, 1 country, 2 scene, 3 spot)
#   pic/SIZE/KEY           a picture (SIZE big, mid or small; KEY its file id or md5)
exec python3 -m http.server "${PORT:-8080}" --bind 127.0.0.1 --directory "${1:-stubs/content}"
