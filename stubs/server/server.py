#!/usr/bin/env python3
"""Replacement backend for the app's API: a stand-in for the real server, which can't be had here."""
import argparse, copy, email, hashlib, json, mimetypes, os, re, secrets, shutil, signal, ssl, struct, sys, tempfile, threading, zlib
from datetime import datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs, parse_qsl, unquote_plus

ACTIVE, INACTIVE = '2', '3'
DATE = '%Y-%m-%d %H:%M:%S'
BASE_KEYS = ('phone', 'phone_add', 'seller', 'phone2', 'phone_add2', 'seller2', 'skype', 'icq', 'power_site',
             'title', 'text', 'price', 'currency', 'video', 'email', 'showplace')
USER_KEYS = ('email', 'login', 'first_name', 'last_name', 'other_email', 'phone', 'mobile', 'skype', 'icq',
             'city', 'zip', 'street', 'building', 'dont_subscribe', 'fax', 'site')
RANGE = re.compile(r'(от|больше|до|меньше)\s*(-?\d+(?:[.,]\d+)?)')
DB, CATS, PARENT, REGIONS, ADVERTS, USERS = {}, {}, {}, {}, {}, {}
TOKENS, FAVS, COMPLAINTS, PURCHASES, NONCES = {}, {}, [], [], set()
TEXT_FIELDS, LOCK, ROUTES, STORE, INSIDER = set(), threading.Lock(), [], [''], []


class ApiError(Exception):
    def __init__(self, code, description):
        super().__init__(description)
        self.code, self.description = code, description


def route(method, pattern):
    def add(fn):
        ROUTES.append((method, re.compile(pattern), fn))
        return fn
    return add


class Req:
    def __init__(self, params, files, ip, base, version='2'):
        self.params, self.files, self.ip, self.base, self.v11 = params, files, ip, base, version == '1'

    def get(self, key, default=None):
        return self.params.get(key, default)

    def need(self, *keys):
        missing = [k for k in keys if not self.params.get(k)]
        if missing:
            raise ApiError(1, 'Missing fields: ' + ', '.join(missing))
        return [self.params[k] for k in keys]

    def user(self, required=True):
        """The id of the token's user; an absent or unknown token is code 5, or None when not required."""
        uid = TOKENS.get(self.get('auth_token'))
        if uid is None and required:
            raise ApiError(5, 'Invalid token' if self.get('auth_token') else 'Authorization required')
        return uid

    def page(self, items, uid, **extra):
        """API 1.1 counts offset from 1 (its lists send items shown + 1) and, without a limit, sends the whole list."""
        offset = max(num(self.get('offset'), 0) - self.v11, 0)
        limit = num(self.get('limit'), len(items) if self.v11 else 20)
        return dict(advertisements=[short(a, self, uid) for a in items[offset:offset + limit]],
                    adverts_count=len(items), **extra)


def num(s, default):
    try:
        return max(int(s), 0)
    except (TypeError, ValueError):
        return default


def norm(path):
    """Category and region ids end in '/', and a parent's id is a prefix of its children's; '' is everything."""
    path = (path or '').strip().strip('/')
    return path + '/' if path else ''


def png(name, size=96):
    rgb = hashlib.md5(name.encode()).digest()[:3]
    chunk = lambda kind, data: struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    rows = b''.join(b'\0' + rgb * size for _ in range(size))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


def load(path, store):
    with open(path, encoding='utf-8') as f:
        DB.update(json.load(f))
    STORE[0] = store

    def walk(nodes, parent):
        for n in nodes:
            CATS[n['category']], PARENT[n['category']] = n, parent
            walk(n.get('children', []), n['category'])
    walk(DB['categories'], None)
    searches = [DB['search']] + [c['search'] for c in CATS.values() if 'search' in c]
    fields = [f for s in searches for k in ('default', 'extended') for f in s.get(k, [])]
    TEXT_FIELDS.update(f['name'] for f in fields + [e for f in fields for e in f.get('elements', [])] if f['type'] == 'text')
    for r in DB['regions']:
        REGIONS[r['region']] = r
        for c in r.get('cities', []):
            REGIONS[c['region']] = dict(c, parent=r['region'])
    USERS.update((u['id'], u) for u in DB['users'])
    # Seed dates keep their spacing, moved so the newest falls on the day before the backend starts.
    shift = datetime.now().date() - timedelta(days=1) - max(datetime.strptime(a['date'], DATE) for a in DB['adverts']).date()
    for a in DB['adverts']:
        a['date'] = (datetime.strptime(a['date'], DATE) + shift).strftime(DATE)
        a.setdefault('status', ACTIVE)
        a.setdefault('finish', (datetime.strptime(a['date'], DATE) + timedelta(days=30)).strftime(DATE))
        ADVERTS[a['id']] = a
    names = [i for a in ADVERTS.values() for i in a['images']] + [icon(c) for c in CATS]
    for name in names:
        if not os.path.exists(os.path.join(store, name)):
            with open(os.path.join(store, name), 'wb') as f:
                f.write(png(name))


def icon(cat):
    return 'icon-' + cat.strip('/').replace('/', '-') + '.png'


# ---------- JSON shapes ----------

def user_json(u):
    return {k: bool(u.get(k)) if k == 'dont_subscribe' else u.get(k, '') for k in USER_KEYS}


def account_json(uid, token=None):
    d = {'is_partner': bool(USERS[uid].get('partner')), 'user_info': user_json(USERS[uid])}
    return dict(d, auth_token=token) if token else d


def region_json(rid):
    r = REGIONS[rid]
    d = {k: r.get(k, '') for k in ('region', 'short_name', 'full_name', 'intown')}
    d.update(include_region=bool(r.get('cities')), geo_lat=r.get('geo_lat'), geo_lng=r.get('geo_lng'))
    return dict(d, parent_region=region_json(r['parent'])) if r.get('parent') else d


def category_json(n, base):
    d = {'category': n['category'], 'category_name': n['category_name'], 'is_leaf': not n.get('children'),
         'advert_type': n.get('advert_type', ''), 'parent': PARENT[n['category']] or '',
         'icon_url': dict.fromkeys(('default', 'highlight'), base + '/images/' + icon(n['category']))}
    if n.get('children'):
        d['children'] = [category_json(c, base) for c in n['children']]
    return d


def convert(a, currency):
    rates = DB['rates']
    return a['price'] * rates.get(a['currency'], 1) / rates.get(currency, 1)


def short(a, req, uid):
    owner = USERS[a['owner']]
    region = REGIONS.get(a['region'], {})
    images = [req.base + '/images/' + i for i in a['images']]
    return {'id': a['id'], 'category_url': a['category'], 'region': region.get('full_name', ''),
            'region_url': a['region'], 'advert_type': a.get('advert_type') or CATS[a['category']].get('advert_type', ''),
            'date_create': a['date'], 'title': a['title'], 'price': a['price'], 'currency': a['currency'],
            'converted_prices': [{'currency': c, 'price': int(convert(a, c))} for c in DB['rates'] if c != a['currency']],
            'images': [{'orig': i, 'mobile': i} for i in images], 'ispremium': int(a.get('ispremium', False)),
            'ismarkup': a.get('ismarkup', False), 'isfavorited': a['id'] in FAVS.get(uid, []),
            'name': a.get('seller') or owner.get('first_name', ''), 'status': a['status'], 'user': owner['email'],
            'views_count': a.get('views', 0), 'geo_lat': region.get('geo_lat'), 'geo_lng': region.get('geo_lng')}


def full(a, req, uid):
    owner = USERS[a['owner']]
    d = short(a, req, uid)
    d.update({k: a.get(k, '') for k in BASE_KEYS if k != 'price'})
    d.update(ispremium=bool(a.get('ispremium')), category=CATS[a['category']]['category_name'],
             date_finish=a['finish'], source_from=a.get('source_from', ''),
             phone=[a['phone']] if a.get('phone') else [], phone2=[a['phone2']] if a.get('phone2') else [])
    groups = []
    for g in inherited(a['category'], 'post'):
        fields = [{'name': f['name'], 'title': f['title'], 'value': show(a['fields'][f['name']])}
                  for f in g['custom_fields'] if a['fields'].get(f['name'])]
        if fields:
            groups.append({'title': g['title'], 'sort_index': g['sort_index'], 'custom_fields': fields})
    d['group_custom_fields'] = groups
    d['seller_info'] = {'id': owner['id'], 'name': ' '.join(filter(None, (owner.get('first_name'), owner.get('last_name')))),
                        'phone': [owner['phone']] if owner.get('phone') else [],
                        'mobile': [owner['mobile']] if owner.get('mobile') else []}
    return d


def show(value):
    return ', '.join(value) if isinstance(value, list) else value


def inherited(cat, key):
    """A category's search or post fields are its own or else its nearest ancestor's, else the data file's root ones."""
    while cat:
        if key in CATS.get(cat, {}):
            return CATS[cat][key]
        cat = PARENT.get(cat)
    return DB[key]


def fill(field, region, post=False, v11=False):
    """A field naming a dictionary gets its words as values (plain strings for a post field, title/value pairs
    for a search field; a dependent field gets the words of every key); a locality field gets the region's cities
    (for the country, each region with its cities as items); a search checkbox gets its one value;
    a range gets one value: its bounds in the stored adverts, or for API 1.1 (which reads it as the chosen range) 0-0."""
    f = dict(field)
    d = DB['dictionaries'].get(f.get('dictionary'))
    if d is not None:
        words = [w for ws in d.values() for w in ws] if isinstance(d, dict) and f.get('dependent') else list(d)
        f.setdefault(*(('field_values', words) if post else ('values', [{'title': w, 'value': w} for w in words])))
    if f['type'] == 'locality':
        city = lambda c: {'title': c['short_name'], 'value': c['region'], 'filter_name': 'region'}
        r = REGIONS.get(region, {})
        f['values'] = [city(c) for c in r.get('cities', [])] if r.get('cities') or r.get('parent') else [
            dict(city(o), items=[city(c) for c in o['cities']]) for o in DB['regions'] if o.get('cities')]
    if f['type'] == 'checkbox' and not post:
        f.setdefault('values', [{'title': f['title'], 'value': 'true'}])
    if f['type'] in ('range', 'price', 'rent_period') and not post and 'values' not in f:
        nums = [float(v) for a in ADVERTS.values() for v in [a['price'] if f['name'] == 'price' else a['fields'].get(f['name'])]
                if re.fullmatch(r'-?\d+(\.\d+)?', str(v))] * (not v11) or [0]
        f['values'] = [{'title': f['title'], 'value': {'min': int(min(nums)), 'max': int(max(nums))}}]
    for key in ('elements', 'additional_fields'):
        if key in f:
            f[key] = [fill(e, region, v11=v11) for e in f[key]]
    return f


def known(table, key, code, what):
    if key not in table:
        raise ApiError(code, 'Unknown %s: %s' % (what, key))
    return table[key]


# ---------- account ----------

def find_user(name):
    name = (name or '').strip().lower()
    return next((u for u in USERS.values() if name in (u['email'].lower(), u.get('login', '').lower())), None)


def authenticate(name, password):
    u = find_user(name)
    if not u or u['password'] != password:
        raise ApiError(2, 'Wrong login or password')
    return u


def new_token(uid):
    token = secrets.token_hex(16)
    TOKENS[token] = uid
    return token


def check_password(password):
    if len(password) < 6:
        raise ApiError(1, 'Password must be at least 6 characters')


@route('POST', r'account/login')
def login(req):
    u = authenticate(*req.need('username', 'password'))
    return account_json(u['id'], new_token(u['id']))


@route('POST', r'account')
def register(req):
    address, password = req.need('email', 'password')
    if not re.fullmatch(r'[^@\s]+@[^@\s]+\.[^@\s]+', address):
        raise ApiError(1, 'Invalid email')
    if find_user(address):
        raise ApiError(3, 'Email already registered')
    check_password(password)
    uid = str(max(map(int, USERS), default=0) + 1)
    USERS[uid] = {'id': uid, 'email': address, 'login': address.split('@')[0], 'password': password}
    return account_json(uid, new_token(uid))


@route('GET', r'account')
def profile(req):
    return account_json(req.user())


@route('PUT', r'account')
def update_profile(req):
    u = USERS[req.user()]
    changes = {m.group(1): v for k, v in req.params.items() if (m := re.fullmatch(r'user_info\[(\w+)\]', k))}
    if req.get('user_info'):
        try:
            changes.update(json.loads(req.get('user_info')))
        except ValueError:
            raise ApiError(1, 'user_info is not a JSON object')
    changes = {k: v for k, v in changes.items() if k in USER_KEYS and v is not None and (v or k != 'email')}
    if changes.get('email') and find_user(changes['email']) not in (None, u):
        raise ApiError(3, 'Email already registered')
    if 'dont_subscribe' in changes:
        changes['dont_subscribe'] = changes['dont_subscribe'] in (True, 'true', '1')
    u.update(changes)
    return account_json(u['id'])


@route('POST', r'account/logout')
def logout(req):
    req.user()
    del TOKENS[req.get('auth_token')]
    return {}


@route('POST', r'account/changepassword')
def change_password(req):
    u = USERS[req.user()]
    old, new = req.need('old_password', 'new_password')
    if u['password'] != old:
        raise ApiError(2, 'Wrong password')
    check_password(new)
    u['password'] = new
    return {}


@route('POST', r'account/restore')
def restore(req):
    u = find_user(req.need('email')[0])
    if not u:
        raise ApiError(6, 'No user with this email')
    u['restore_token'] = secrets.token_hex(16)
    return {}


# ---------- categories, fields, dictionaries ----------

@route('GET', r'categories(/navigation)?')
def categories(req, navigation=None):
    cat = norm(req.get('category'))
    n = known(CATS, cat, 9, 'category') if cat else None
    rows = [category_json(c, req.base) for c in (n.get('children', []) if n else DB['categories'])]
    if navigation and n:
        # Generation B's navigation lists the parent itself first: a non-leaf row with an empty id.
        rows.insert(0, dict(category_json(dict(n, children=[]), req.base), category='', is_leaf=False))
    return {'categories': rows}


@route('GET', r'categories/fields/search')
def fields_search(req):
    cat, region = norm(req.get('category')), norm(req.get('region'))
    if cat:
        known(CATS, cat, 9, 'category')
    fields = inherited(cat, 'search')
    return {k: [fill(f, region, v11=req.v11) for f in fields.get(k, [])] for k in ('default', 'extended')}


# API 1.1's posting form takes the advert's own fields from the list too.
V11_POST = {'title': 'Объявление', 'sort_index': 0, 'custom_fields': [
    {'name': 'title', 'title': 'Заголовок', 'type': 'string', 'mandatory': True}, {'name': 'text', 'title': 'Описание', 'type': 'text'},
    {'name': 'price', 'title': 'Цена', 'type': 'integer', 'mandatory': True},
    {'name': 'currency', 'title': 'Валюта', 'type': 'dictionary', 'dictionary': 'Currencies', 'mandatory': True}]}


@route('GET', r'categories/fields/post')
def fields_post(req):
    cat, region = norm(req.need('category')[0]), norm(req.get('region'))
    known(CATS, cat, 9, 'category')
    groups = [dict(g, custom_fields=[fill(f, region, True) for f in g['custom_fields']])
              for g in [V11_POST] * req.v11 + inherited(cat, 'post')]
    return {'group_custom_fields': groups, 'contacts': [fill(f, region, True) for f in DB['contacts']],
            'video': [fill(f, region, True) for f in DB['video']]}


@route('GET', r'dictionary/(.+)')
def dictionary(req, name):
    d = known(DB['dictionaries'], unquote_plus(name), 10, 'dictionary')
    value = req.get('value')
    if isinstance(d, dict):
        return {'values': d.get(value, []) if value else list(d)}
    return {'values': d}


# ---------- regions ----------

def region_list(regions, req):
    s = (req.get('search_string') or '').strip().lower()
    return {'regions': [region_json(r) for r in regions if s in REGIONS[r]['short_name'].lower()]}


@route('GET', r'regions')
def regions(req):
    root = norm(req.get('region'))
    if req.get('search_string'):
        return region_list([r for r in REGIONS if r.startswith(root)], req)
    return region_list([r['region'] for r in DB['regions']], req)


@route('GET', r'regions/cities')
def cities(req):
    r = known(REGIONS, norm(req.need('region')[0]), 11, 'region')
    return region_list([r['region']] + [c['region'] for c in r.get('cities', [])], req)


@route('GET', r'regions/popular_cities')
def popular_cities(req):
    count = lambda c: sum(a['status'] == ACTIVE and a['region'].startswith(c) for a in ADVERTS.values())
    cities = sorted((r for r in REGIONS if REGIONS[r].get('parent')), key=count, reverse=True)
    return region_list(cities[:num(req.get('limit'), 5)], req)


@route('GET', r'iplocation')
def iplocation(req):
    rid = DB['iplocation'].get(req.ip) or DB['iplocation'].get('*')
    if rid not in REGIONS:
        raise ApiError(12, 'No region known for ' + req.ip)
    return {'values': region_json(rid)}


# ---------- advert lists ----------

def parse_range(value):
    bounds = RANGE.findall(value)
    if not bounds or RANGE.sub('', value).strip():
        return None
    lo = [float(n.replace(',', '.')) for w, n in bounds if w in ('от', 'больше')]
    hi = [float(n.replace(',', '.')) for w, n in bounds if w in ('до', 'меньше')]
    return (lo or [None])[0], (hi or [None])[0]


def matches(a, name, value, currency):
    """One filter segment: keywords, region, category, a numeric range, a text field's substring, or a list of values."""
    if name == 'keywords':
        text = ' '.join([a['title'], a.get('text', '')] + [show(v) for v in a['fields'].values()]).lower()
        return all(w in text for w in value.lower().split())
    if name in ('region', 'category'):
        return any(a[name].startswith(norm(v)) for v in value.split(','))
    if name == 'price':
        target = convert(a, currency) if currency else a['price']
    else:
        target = a.get(name) if name in BASE_KEYS else a['fields'].get(name)
    if target in (None, '', []):
        return False
    targets = [str(t).lower() for t in (target if isinstance(target, list) else [target])]
    bounds = parse_range(value)
    if bounds:
        lo, hi = bounds
        try:
            return any((lo is None or float(t) >= lo) and (hi is None or float(t) <= hi) for t in targets)
        except ValueError:
            return False
    if name in TEXT_FIELDS:
        return any(value.lower() in t for t in targets)
    return bool(set(targets) & {v.strip().lower() for v in re.split('[,_]', value)})


SORTS = {'date_sort': lambda a: a['date'], 'price': lambda a: convert(a, 'руб.'), 'views': lambda a: a.get('views', 0),
         'quality_index': lambda a: (a.get('ispremium', False), a.get('ismarkup', False), a['date'])}


def sort(items, sort_by):
    key, _, direction = (sort_by or 'date_sort:desc').partition(':')
    return sorted(items, key=SORTS.get(key, SORTS['date_sort']), reverse=direction != 'asc' or key not in SORTS)


def category_counts(items, parent):
    nodes = CATS[parent].get('children', []) if parent else DB['categories']
    counts = [(n, sum(a['category'].startswith(n['category']) for a in items)) for n in nodes]
    return [{'category': n['category'], 'category_name': n['category_name'], 'parent': parent,
             'is_leaf': not n.get('children'), 'adverts_count': c, 'advert_count': c} for n, c in counts if c]


@route('GET', r'advertisements/(?:search|category)')
def search(req):
    uid = req.user(False)
    pairs = []
    for s in (req.get('filters') or '').split('/'):
        if '=' in s:
            pairs.append(s.split('=', 1))
        elif pairs and s:  # a value with '/' in it, such as a region id
            pairs[-1][1] += '/' + s
    filters = [(unquote_plus(k), unquote_plus(v).strip()) for k, v in pairs]
    filters = [(k, v) for k, v in filters if v]
    currency = dict(filters).get('currency')
    filters = [(k, v) for k, v in filters if k != 'currency'] + [('region', norm(req.get('region')))]
    cat = norm(req.get('category'))
    if cat:
        known(CATS, cat, 9, 'category')
    items = [a for a in ADVERTS.values() if a['status'] == ACTIVE and a['category'].startswith(cat)
             and all(matches(a, k, v, currency) for k, v in filters)]
    extra = {} if req.get('include_categories') == 'false' else {'categories': category_counts(items, cat)}
    return req.page(sort(items, req.get('sort_by')), uid, **extra)


@route('GET', r'advertisements/personal')
def personal(req):
    uid, status = req.user(), req.get('status')
    items = [a for a in ADVERTS.values() if a['owner'] == uid and status in (None, '', '0', a['status'])]
    extra = {} if req.get('include_categories') == 'false' else {'categories': category_counts(items, '')}
    return req.page(sort(items, req.get('sort_by')), uid, **extra)


@route('GET', r'advertisements/user')
def user_adverts(req):
    owner = known(USERS, req.need('user_id')[0], 7, 'user')['id']
    items = [a for a in ADVERTS.values() if a['owner'] == owner and a['status'] == ACTIVE]
    return req.page(sort(items, req.get('sort_by')), req.user(False))


@route('GET', r'advertisements/favorites')
def favorites(req):
    uid = req.user()
    items = [ADVERTS[i] for i in FAVS.get(uid, []) if i in ADVERTS and ADVERTS[i]['status'] == ACTIVE]
    return req.page(items, uid)


# ---------- one advert ----------

def visible(aid, uid):
    a = ADVERTS.get(aid)
    if not a or (a['status'] != ACTIVE and a['owner'] != uid):
        raise ApiError(15, 'Advert %s does not exist or is deactivated' % aid)
    return a


def owned(req, aid):
    a = visible(aid, req.user())
    if a['owner'] != req.user():
        raise ApiError(4, 'Only the owner may change this advert')
    return a


def submit(req, a):
    """Applies an add or edit request to advert a (a copy when editing), checks it, then stores its images."""
    for key in BASE_KEYS:
        if req.get('advertisement[%s]' % key) is not None:
            a[key] = req.get('advertisement[%s]' % key)
    if 'price' in a:
        try:
            a['price'] = int(float(str(a['price'])))
        except ValueError:
            raise ApiError(1, 'Price must be a number')
    for key, table, code in (('category', CATS, 9), ('region', REGIONS, 11)):
        a[key] = norm(req.get(key)) or a.get(key)
        if not a[key]:
            raise ApiError(1, 'Missing fields: ' + key)
        known(table, a[key], code, key)
    a['advert_type'] = req.get('advert_type') or a.get('advert_type') or CATS[a['category']].get('advert_type', '')
    post = [f for g in inherited(a['category'], 'post') for f in g['custom_fields']]
    types = {f['name']: f['type'] for f in post}
    sent = {}
    for key, value in req.params.items():
        m = re.fullmatch(r'advertisement\[custom_fields\]\[(.+?)\]\[(\d+)\]', key)
        if m and value.strip():
            sent.setdefault(m.group(1), {})[int(m.group(2))] = value.strip()
    if sent or 'fields' not in a:
        a['fields'] = {}
    for name, parts in sent.items():
        values = [parts[i] for i in sorted(parts)]
        if types.get(name) == 'multidictionary':
            if len(values) == 1:
                values = [v.strip() for v in values[0].strip('[]').split(',') if v.strip()]
            a['fields'][name] = values
        elif types.get(name) == 'bool':
            a['fields'][name] = 'true' if values[0] in ('1', 'true') else 'false'
        else:
            a['fields'][name] = values[0]
    missing = [f['title'] for f in post if f.get('mandatory') and not (a['fields'].get(f['name']) or a.get(f['name']))]
    missing += [f['title'] for f in DB['contacts'] if f.get('mandatory') and not a.get(f['name'])]
    missing += [k for k in ('title', 'price', 'currency') if not a.get(k)]
    if missing:
        raise ApiError(1, 'Missing fields: ' + ', '.join(missing))
    deleted = {os.path.basename(urlsplit(v).path) for k, v in req.params.items() if re.fullmatch(r'deleted_images\[\d+\]', k)}
    uploads = [req.files[k] for k in ('image%d' % i for i in range(1, 11)) if k in req.files and req.files[k][1]]
    kept = [i for i in a.get('images', []) if i not in deleted]
    if len(kept) + len(uploads) > 10:
        raise ApiError(1, 'At most 10 images')
    for filename, data in uploads:
        name = '%s-%s%s' % (a['id'], secrets.token_hex(4), os.path.splitext(filename)[1].lower() or '.jpg')
        with open(os.path.join(STORE[0], name), 'wb') as f:
            f.write(data)
        kept.append(name)
    unstore(set(a.get('images', [])) - set(kept))
    a['images'] = kept
    ADVERTS[a['id']] = a
    return a


def unstore(names):
    for name in names:
        if os.path.exists(os.path.join(STORE[0], name)):
            os.remove(os.path.join(STORE[0], name))


@route('GET', r'advertisements/advert/(\d+)')
def advert(req, aid):
    uid = req.user(False)
    a = visible(aid, uid)
    if a['owner'] != uid:
        a['views'] = a.get('views', 0) + 1
    return {'advertisement': full(a, req, uid)}


@route('POST', r'advertisements/advert')
def advert_add(req):
    token = None
    if req.get('auth_token') or not req.get('password'):
        uid = req.user()
    else:
        # Posting with email and password logs that user in, or registers a new one.
        address, password = req.need('email', 'password')
        token = new_token(authenticate(address, password)['id']) if find_user(address) else register(req)['auth_token']
        uid = TOKENS[token]
    now = datetime.now()
    a = submit(req, {'id': str(max(map(int, ADVERTS), default=100) + 1), 'owner': uid, 'date': now.strftime(DATE),
                     'finish': (now + timedelta(days=30)).strftime(DATE), 'status': ACTIVE, 'views': 0,
                     'source_from': req.get('source_from', '')})
    d = {'advertisement': full(a, req, uid)}
    return dict(d, auth_token=token) if token else d


@route('POST', r'advertisements/(\d+)')
def advert_edit(req, aid):
    a = submit(req, copy.deepcopy(owned(req, aid)))
    return {'advertisement': full(a, req, a['owner'])}


@route('POST', r'advertisements/advert/(\d+)/deactivate')
def advert_deactivate(req, aid):
    a = owned(req, aid)
    if a['status'] != ACTIVE:
        raise ApiError(15, 'Advert %s is already deactivated' % aid)
    a['status'] = INACTIVE
    return {'advertisement': full(a, req, a['owner'])}


@route('DELETE', r'advertisements/advert/(\d+)')
def advert_delete(req, aid):
    a = owned(req, aid)
    unstore(a['images'])
    del ADVERTS[aid]
    for favs in FAVS.values():
        if aid in favs:
            favs.remove(aid)
    return {}


@route('GET', r'advertisements/advert/(\d+)/actions')
def actions(req, aid):
    uid = req.user()
    a = known(ADVERTS, aid, 15, 'advert')
    mine = a['owner'] == uid
    return {'actions': {'edit': mine, 'deactivate': mine and a['status'] == ACTIVE, 'delete': mine}}


@route('POST', r'advertisements/advert/(\d+)/favorite')
def favorite_add(req, aid):
    uid = req.user()
    visible(aid, uid)
    favs = FAVS.setdefault(uid, [])
    if aid not in favs:
        favs.insert(0, aid)
    return {}


@route('DELETE', r'advertisements/advert/(\d+)/favorite')
def favorite_delete(req, aid):
    favs = FAVS.get(req.user(), [])
    if aid in favs:
        favs.remove(aid)
    return {}


@route('POST', r'advertisements/advert/(\d+)/complain')
def complain(req, aid):
    visible(aid, req.user(False))
    reason, email, comment = req.need('reason', 'author_email', 'comment')
    COMPLAINTS.append({'advert': aid, 'reason': reason, 'author_email': email, 'comment': comment,
                       'date': datetime.now().strftime(DATE)})
    return {}


@route('GET', r'complaints')
def complaints(req):
    return {'complaints': COMPLAINTS}


# ---------- products and nonce ----------

APPLIES = {'activate': lambda a: a['status'] == INACTIVE, 'premium': lambda a: not a.get('ispremium'),
           'highlight': lambda a: not a.get('ismarkup'), 'pushup': lambda a: a['status'] == ACTIVE,
           'prolong': lambda a: a['status'] == ACTIVE}


def apply_product(a, pid):
    now = datetime.now()
    if pid == 'activate':
        a['status'], a['finish'] = ACTIVE, (now + timedelta(days=30)).strftime(DATE)
    elif pid in ('premium', 'highlight'):
        a['ispremium' if pid == 'premium' else 'ismarkup'] = True
    elif pid == 'pushup':
        a['date'] = now.strftime(DATE)
    else:
        a['finish'] = (datetime.strptime(a['finish'], DATE) + timedelta(days=30)).strftime(DATE)


@route('GET', r'advertisements/advert/(\d+)/products')
def products(req, aid):
    a = visible(aid, req.user(False))
    return {'app_config': [p for p in DB['products'] if APPLIES[p['product_id']](a)]}


@route('POST', r'advertisements/advert/(\d+)/product')
def product(req, aid):
    a = owned(req, aid)
    pid = req.need('product_id')[0]
    if not APPLIES.get(pid, lambda a: False)(a):
        raise ApiError(8, 'Product %s is not available for this advert' % pid)
    apply_product(a, pid)
    PURCHASES.append({'advert': aid, 'product_id': pid, 'receipt': req.get('receipt'), 'signature': req.get('signature')})
    return {'advertisement': full(a, req, a['owner'])}


@route('GET', r'nonce')
def nonce(req):
    n = secrets.randbits(62)
    NONCES.add(n)
    return {'nonce': n}


# ---------- promo (API 1.1) ----------

@route('GET', r'promo')
def promo(req):
    """The data file's promo blocks, each titled and pictured by its target category when it has no title or
    picture of its own; type 2 is the full-screen one. A category keeps the blocks that lead into it."""
    cat, kind = norm(req.get('category')), req.get('type')
    blocks = [p for p in DB.get('promo', []) if p.get('target_category', '').startswith(cat) and kind in (None, str(p['type']))]
    return {'promo_info': [dict(p, title=p.get('title') or CATS[p['target_category']]['category_name'],
                                picture=req.base + '/images/' + (p.get('picture') or icon(p['target_category'])),
                                target_url=p.get('target_url', ''), target_category=p.get('target_category', ''),
                                category=p.get('target_category') or p.get('target_url', '')) for p in blocks]}


# ---------- HTTP ----------

class Handler(BaseHTTPRequestHandler):
    verbose = False

    def log_message(self, fmt, *args):
        if self.verbose:
            super().log_message(fmt, *args)

    def parse_request(self):
        # The JVM's HTTP client sends a space in the address as it is (generation B's model names from a dictionary,
        # such as "3 Series", go into `filters` raw): read it as %20 instead of refusing the request line.
        method, _, rest = self.raw_requestline.rstrip(b'\r\n').partition(b' ')
        target, _, version = rest.rpartition(b' ')
        if b' ' in target:
            self.raw_requestline = b'%s %s %s\r\n' % (method, target.replace(b' ', b'%20'), version)
        return super().parse_request()

    def body(self):
        if 'chunked' in self.headers.get('Transfer-Encoding', ''):
            data = b''
            while (size := int(self.rfile.readline().split(b';')[0], 16)):
                data += self.rfile.read(size)
                self.rfile.readline()
            self.rfile.readline()
            return data
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def params(self, query):
        """Query, urlencoded and multipart params merged; a '?k=v' glued onto a value is split off into params."""
        pairs, files, body, ctype = parse_qsl(query, keep_blank_values=True), {}, self.body(), self.headers.get('Content-Type', '')
        if ctype.startswith('multipart/'):
            msg = email.message_from_bytes(b'Content-Type: ' + ctype.encode() + b'\r\n\r\n' + body)
            for part in msg.get_payload() if msg.is_multipart() else []:
                name, data = part.get_param('name', header='content-disposition'), part.get_payload(decode=True) or b''
                if part.get_filename() is not None:
                    files[name] = (part.get_filename(), data)
                else:
                    pairs.append((name, data.decode('utf-8', 'replace')))
        elif body:
            pairs += parse_qsl(body.decode('utf-8', 'replace'), keep_blank_values=True)
        params = {}
        for k, v in pairs:
            head, glued, tail = v.partition('?')
            if glued and re.fullmatch(r'([^=&?]+=[^&?]*&?)*', tail):
                params.update(parse_qsl(tail))
                v = head
            params[k] = v
        return params, files

    def handle_any(self):
        # A JVM client sends non-ASCII URL characters as raw UTF-8, which http.server reads as Latin-1.
        url = urlsplit(self.path.encode('latin-1', 'replace').decode('utf-8', 'replace'))
        image = re.fullmatch(r'/images/([\w.-]+)', url.path)
        if image and self.command == 'GET':
            return self.image(image.group(1))
        if INSIDER and url.path.startswith('/insider/'):
            status, ctype, data = INSIDER[0].handle(self.command, url.path, parse_qs(url.query), self.body())
            return self.send(status, data, ctype)
        try:
            m = re.fullmatch(r'/mobile_api/1\.([12])/+(.*?)/?', url.path)
            params, files = self.params(url.query)
            scheme = 'https://' if isinstance(self.connection, ssl.SSLSocket) else 'http://'
            req = Req(params, files, self.client_address[0], scheme + self.headers.get('Host', '127.0.0.1'), m and m.group(1))
            for method, pattern, fn in ROUTES:
                found = m and method == self.command and pattern.fullmatch(m.group(2))
                if found:
                    with LOCK:
                        answer = fn(req, *found.groups())
                    break
            else:
                raise ApiError(100, 'Unknown method: %s %s' % (self.command, url.path))
        except ApiError as e:
            answer = {'error': {'code': e.code, 'description': e.description}}
        except Exception as e:
            self.log_error('%r', e)
            answer = {'error': {'code': 99, 'description': 'Server error: %r' % e}}
        self.send(200, json.dumps(answer, ensure_ascii=False).encode(), 'application/json; charset=utf-8')

    do_GET = do_POST = do_PUT = do_DELETE = handle_any

    def do_GET(self):
        """Social log-in stand-in: a page of network links; a link redirects to an answer with the seed user's token."""
        url, base = urlsplit(self.path), 'http://' + self.headers.get('Host', '127.0.0.1') + '/social_auth/'
        if not url.path.startswith('/social_auth/'):
            return self.handle_any()
        network = dict(parse_qsl(url.query)).get('network')
        if not network:
            links = ''.join('<p><a href="%s?network=%s">%s</a></p>' % (base, n, n) for n in ('facebook', 'google', 'vk', 'ok'))
            return self.send(200, ('<html><body>%s</body></html>' % links).encode(), 'text/html; charset=utf-8')
        if url.path == '/social_auth/':
            self.send_response(302)
            self.send_header('Location', base + 'done?network=' + network)
            self.send_header('Content-Length', '0')
            return self.end_headers()
        with LOCK:
            token = new_token('1')
        self.send(200, json.dumps({'auth_token': token}).encode(), 'application/json')

    def image(self, name):
        path = os.path.join(STORE[0], name)
        if not os.path.isfile(path):
            return self.send(404, b'', 'text/plain')
        with open(path, 'rb') as f:
            self.send(200, f.read(), mimetypes.guess_type(name)[0] or 'application/octet-stream')

    def send(self, status, data, ctype):
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def main():
    ap = argparse.ArgumentParser(description=__doc__)
    ap.add_argument('--port', type=int, required=True, help='port on 127.0.0.1 (0 picks a free one)')
    ap.add_argument('--data', default=os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json'))
    ap.add_argument('--store', help='directory for uploaded images (default: a new temporary directory)')
    ap.add_argument('--https-port', type=int, help='also serve HTTPS here, with the Insider endpoints (insider.py) under '
                    '/insider/, on a certificate made with openssl in the store directory (its path is printed)')
    ap.add_argument('-v', '--verbose', action='store_true', help='log each request')
    args = ap.parse_args()
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
    store = args.store or tempfile.mkdtemp(prefix='irr-store-')
    os.makedirs(store, exist_ok=True)
    load(args.data, store)
    Handler.verbose = args.verbose
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    print('Serving http://127.0.0.1:%d/mobile_api/1.2/ (images in %s)' % (server.server_address[1], store), flush=True)
    if args.https_port is not None:
        import insider
        INSIDER.append(insider)
        secure = ThreadingHTTPServer(('127.0.0.1', args.https_port), Handler)
        secure.socket = insider.tls_context(store).wrap_socket(secure.socket, server_side=True)
        threading.Thread(target=secure.serve_forever, daemon=True).start()
        print('Serving https://127.0.0.1:%d/ with certificate %s' % (secure.server_address[1], os.path.join(store, 'cert.pem')), flush=True)
    try:
        server.serve_forever()
    finally:
        if not args.store:
            shutil.rmtree(store, ignore_errors=True)


if __name__ == '__main__':
    main()
